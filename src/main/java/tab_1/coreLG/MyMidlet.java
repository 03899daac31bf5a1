package tab_1.coreLG;

import java.io.InputStream;

import veltania.microedition.midlet.MIDlet;

import tab_1.GameCanvas;
import tab_1.MathUtil;
import tab_1.ResultListener;
import tab_1.Strings;
import tab_1.ActionHandler;
import tab_1.ConnectionManager;
import tab_1.MessageHandler;
import tab_1.Boss;
import tab_1.Format;
import tab_1.NetworkClient;
import tab_1.LoginScreen;

/** Главный МИДЛЕТ  */
public class MyMidlet extends MIDlet implements ResultListener {
	/**
	 * Идентификация транспорта (провайдер)
	 */
	public static byte provider;
	private static Game task = null;
	public static MyMidlet instance;
	/**
	 * Адрес сервера соединения
	 */
	public static String serverAddress = "192.168.1.88";

	/**
	 * Порт сервера соединения
	 */
	public static int serverPort = 19150;
	/**
	 * Игрок этого телефона
	 */
	public static Boss localPlayer;
	/**
	 * Признак что программа готова
	 */
	public static boolean loggedIn;
	private boolean initialized;

	/**
	 * Конструктор мидлета
	 */
	public MyMidlet() {
		instance = this;
	}

	@Override
	protected void destroyApp(boolean arg0) {
		if (task != null) {
			if (Game.playScreen != null){
				ConnectionManager.getInstance().disconnect();
			}
			
			task = null;
		}
		
		notifyDestroyed();
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void startApp() {
		// startApp runs again after every resume, so setup must happen only once, or a second
		// Game thread would start.
		if (!initialized) {
			task = new Game();
			MathUtil.buildTables();
			InputStream is = Format.openResource("/provider.txt");
			try {
				byte[] p = new byte[is.available()];
				is.read(p);
				String s = new String(p, "UTF-8");
				MyMidlet.provider = Byte.parseByte(s);//байт прочитанный из файла
				new StringBuffer("PROVIDER= ").append(MyMidlet.provider);
				MathUtil.init();
			} catch (Exception e) {
			}
			/**
			 * Адрес сервера, сохранённый на телефоне в виде host:port
			 */
			String localIps;
			if( (localIps = MathUtil.loadLink()) != null){
				try{
					int i = localIps.indexOf(":");
					String host = localIps.substring(0, i);
					String p = localIps.substring(i+1);
					MyMidlet.serverAddress = host;
					MyMidlet.serverPort = Integer.parseInt(p);
				}catch (Exception e) { }
			}
				
			MessageHandler.getInstance();
			MessageHandler.setSink(ActionHandler.INSTANCE);
			NetworkClient.getInstance();
			ConnectionManager.getInstance().listener = MessageHandler.getInstance();
			// The handler, sender and connection are set up before the task thread starts, so
			// they are all set when it runs.
			new Thread(task).start();
			GameCanvas.showScreen(instance);
			initialized = true;
		}
	}

	/**
	 * Goes through destroyApp so disconnect and notifyDestroyed also happen here.
	 */
	public static void exit( ) {
		instance.destroyApp(false);
	}

	/**
	 * Play from the start menu: a stored guest id logs in at once; otherwise the login screen
	 * shows and logs in with the remembered account, if any.
	 */
	public static void enterGame() {
		LoginScreen screen = LoginScreen.getInstance();
		if (!screen.autoLogin) {
			screen.enter();
		}
		screen.doLogin();
	}

	/** команды с экрана */
	public final void onResult(int code, Object its) {
		// Any other code is ignored.
		if( code == 1000 )
			Game.openLink(Strings.getSupportUrl());
		if( code == 1001 )
			Game.openLink(Strings.getForumUrl());
		if( code == 1002 )
			instance.destroyApp(false);
	}
}
