package tab_7.coreLG;

import java.io.InputStream;

import veltania.microedition.midlet.MIDlet;

import tab_7.ScreenManager;
import tab_7.Settings;
import tab_7.ResultListener;
import tab_7.Config;
import tab_7.ResponseHandler;
import tab_7.ConnectionManager;
import tab_7.MessageDispatcher;
import tab_7.MainScreen;
import tab_7.Resources;
import tab_7.Session;

/** Главный МИДЛЕТ  */
public class MyMidlet extends MIDlet implements ResultListener {
	/**
	 * Идентификация транспорта (провайдер)
	 */
	public static byte provider;
	private static AppTask task = null;
	public static MyMidlet instance;
	/**
	 * Адрес сервера соединения
	 */
	public static String serverHost = "192.168.1.88";

	/**
	 * Порт сервера соединения
	 */
	public static int serverPort = 19150;
	/**
	 * Экран
	 */
	public static MainScreen screen;
	/**
	 * Признак что программа готова
	 */
	public static boolean ready;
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
			if (AppTask.viewState != null){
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
		// AppTask thread would start.
		if (!initialized) {
			task = new AppTask();
			Settings.initTables();
			InputStream is = Resources.openStream("/provider.txt");
			try {
				byte[] p = new byte[is.available()];
				is.read(p);
				String s = new String(p, "UTF-8");
				MyMidlet.provider = Byte.parseByte(s);//байт прочитанный из файла
				new StringBuffer("PROVIDER= ").append(MyMidlet.provider);
				Settings.reset();
			} catch (Exception e) {
			}
			/**
			 * Адрес сервера, сохранённый на телефоне в виде host:port
			 */
			String localIps;
			if( (localIps = Settings.loadIpLink()) != null){
				try{
					int i = localIps.indexOf(":");
					String host = localIps.substring(0, i);
					String p = localIps.substring(i+1);
					MyMidlet.serverHost = host;
					MyMidlet.serverPort = Integer.parseInt(p);
				}catch (Exception e) { }
			}
				
			MessageDispatcher.getInstance();
			MessageDispatcher.setListener(ResponseHandler.getInstance());
			Session session = Session.getInstance();
			session.handler = MessageDispatcher.getInstance();
			ConnectionManager.getInstance().setChannel(Session.getInstance());
			// The dispatcher, session and channel are linked before the task thread starts, so
			// they are all set when it runs.
			new Thread(task).start();
			ScreenManager.showScreen(instance);
			initialized = true;
		}
	}

	/**
	 * Goes through destroyApp so disconnect and notifyDestroyed also happen here.
	 */
	public static void exit( ) {
		instance.destroyApp(false);
	}

	/** команды с экрана */
	public final void onResult(int code, Object its) {
		// Any other code is ignored.
		if( code == 1000 )
			AppTask.openLink(Config.getSupportUrl());
		if( code == 1001 )
			AppTask.openLink(Config.getForumUrl());
		if( code == 1002 )
			instance.destroyApp(false);
	}
}
