/*
 * Fixed user-interface text for every screen, grouped by area. Each accessor returns a string
 * literal, or, for texts drawn as several lines, one of the private arrays with one entry per
 * line. The class keeps no state and does no formatting. Callers build longer messages by joining
 * pieces, so the spaces, colons and newlines at the ends of some literals are part of the layout.
 * Because Java interns literals, repeated calls return the very same String object.
 */
package tab_1;

/**
 * The game's built-in Vietnamese UI texts. Every member returns the same text on each call; the
 * arrays are shared, so callers only read them.
 */
public final class Strings {

	/**
	 * Two entries, so both values of the low-graphics flag index into it; a third level would need
	 * a third entry.
	 */
	private static final String[] GRAPHICS_LEVELS = {"Cao", "Thấp"};
	/**
	 * The empty-member notice, already split into its two lines.
	 */
	private static final String[] EMPTY_LIST_LINES = {"Biệt đội chưa có", "thành viên nào khác"};
	// Clan header cells: one String[] per cell, one entry per line (at most two lines fit).
	private static final String[] CREATE_CLAN_ROW = {"Tìm", "đội"};
	private static final String[] JOIN_CLAN_ROW = {"Tạo", "đội"};
	private static final String[] VIEW_ROW = {"Tin", "nhắn"};
	private static final String[] ACCEPT_ROW = {"Rời", "đội"};
	private static final String[] JOIN_ROW = {"Khẩu", "hiệu"};
	private static final String[] CANCEL_ROW = {"Biểu", "tượng"};
	private static final String[] MEMBERS_ROW = {"Nhắn", "tin"};
	private static final String[] LEAVE_ROW = {"Thành", "viên"};
	/**
	 * The only single-entry cell, so whatever draws these cells gets both one-line and two-line
	 * arrays.
	 */
	private static final String[] CLOSE_ROW = {"Đóng"};

	// Buttons shared by many screens.
	public static String okLabel() { return "OK"; }
	/**
	 * yesLabel and noLabel are separate literals from acceptText and rejectText, so changing one
	 * pair leaves the other as it is.
	 */
	public static String yesLabel() { return "Có"; }
	public static String noLabel() { return "Không"; }
	public static String cancelLabel() { return "Hủy"; }
	public static String closeLabel() { return "Đóng"; }
	public static String backLabel() { return "Trở về"; }
	/**
	 * A different text from backLabel; each accessor changes independently.
	 */
	public static String textBack() { return "Quay lại"; }
	public static String selectLabel() { return "Chọn"; }
	public static String exitLabel() { return "Thoát"; }
	public static String acceptText() { return "Đồng ý"; }
	public static String rejectText() { return "Từ chối"; }
	public static String confirmLabel() { return "Xác nhận"; }
	public static String getConfirmText() { return "Tiếp tục"; }
	public static String defaultText() { return "Menu"; }
	public static String linkLabel() { return "Truy cập"; }
	public static String send() { return "Gửi"; }
	public static String next() { return "Tiếp"; }

	// Waiting and connection messages.
	public static String getConnectingText() { return "Vui lòng chờ..."; }
	/**
	 * getConnectingText, not this one, is what Game.topUp shows while a top-up request is out.
	 */
	public static String getWaitText() { return "Đang kết nối..."; }
	/** The text of the small loading notice that Notice.show puts up while a request is out. */
	public static String getNoticeText() { return "Đang tải..."; }
	/** A banner message equal to this text scrolls faster than the others. */
	public static String getWarningText() { return "Thông báo quan trọng"; }
	/**
	 * The text for a failed connect, kept apart from getUpdateText, the text for a connection that
	 * dropped.
	 */
	public static String getConnectionText() { return "Không thể kết nối tới máy chủ"; }
	public static String getUpdateText() { return "Mất kết nối với máy chủ"; }
	/**
	 * The shared reply for any feature that has no handler.
	 */
	public static String getErrorText() { return "Chức năng này chưa được hỗ trợ"; }
	/** The text for the start of a data download; its caller drops the value. */
	public static String reset() { return "Bắt đầu tải dữ liệu"; }

	// Login screen.
	public static String getConnectText() { return "Đăng nhập"; }
	/**
	 * The login-screen button labels: each is one short literal with no padding.
	 */
	public static String getEnterText() { return "Đăng ký"; }
	public static String getClearText() { return "Xóa dữ liệu"; }
	public static String getServerText() { return "Máy chủ"; }
	public static String getRegisterText() { return "Thêm"; }
	public static String getHelpText() { return "Trợ giúp"; }
	public static String getSettingsText() { return "Giới thiệu"; }
	public static String getExitText() { return "Hỗ trợ"; }
	public static String getSaveText() { return "Lưu"; }
	/**
	 * The account-recovery entry of the login menu.
	 */
	public static String getNextText() { return "Quên mật khẩu"; }
	/** Field hint "account/phone"; the recovery prompt joins the two the other way round. */
	public static String getCurrentCount() { return "Tên tài khoản"; }
	public static String getTotalCount() { return "SĐT"; }
	/**
	 * Placeholder for the password field; getPassLabel is its caption.
	 */
	public static String getPasswordHint() { return "Nhập mật khẩu"; }
	/** Heading of the register confirmation; the user and password lines follow it. */
	public static String getDialogTitle() { return "Bạn muốn đăng ký tài khoản:\n"; }
	public static String getUserLabel() { return "Tên đăng nhập"; }
	public static String getPassLabel() { return "Mật khẩu"; }
	public static String getUserRequired() { return "Bạn chưa nhập tên tài khoản"; }
	/**
	 * One message per empty login field, shown separately from the field captions.
	 */
	public static String getPassRequired() { return "Bạn chưa nhập mật khẩu"; }
	/**
	 * A yes/no question; the buttons come from yesLabel and noLabel or similar items built by the
	 * caller.
	 */
	public static String getQuitPrompt() { return "Bạn có muốn thoát khỏi tài khoản này?"; }

	// Main menu and account.
	public static String gameMenuLabel() { return "Trò chơi"; }
	public static String playMenuLabel() { return "Giao lưu"; }
	public static String communityMenuLabel() { return "Cộng đồng"; }
	public static String moreMenuLabel() { return "Khác"; }
	public static String accountMenuLabel() { return "Tài khoản"; }
	public static String shopLabel() { return "Cửa hàng"; }
	public static String equipmentLabel() { return "Hành trang"; }
	public static String trainingLabel() { return "Luyện tập"; }
	public static String topPlayersLabel() { return "Cao thủ"; }
	public static String messagesLabel() { return "Tin nhắn"; }
	public static String settingsLabel() { return "Cài đặt"; }
	public static String friendListLabel() { return "Bạn bè"; }
	public static String playerListLabel() { return "Người chơi"; }
	public static String quickMatchLabel() { return "Chơi nhanh"; }
	/** Indexed by the low-graphics flag: 0 high, 1 low. */
	public static String[] graphicsLevels() { return GRAPHICS_LEVELS; }
	public static String changePasswordLabel() { return "Đổi tài khoản"; }
	public static String logoutLabel() { return "Đăng xuất"; }
	/**
	 * Caption of the password-change entry, paired with the three field labels that follow.
	 */
	public static String loginLabel() { return "Đổi mật khẩu"; }
	public static String oldPasswordLabel() { return "Mật khẩu cũ"; }
	public static String newPasswordLabel() { return "Mật khẩu mới"; }
	public static String confirmPasswordLabel() { return "Nhập lại mật khẩu mới"; }
	/**
	 * One message per empty password field, plus passwordMismatch for a confirmation that differs.
	 */
	public static String emptyOldPassword() { return "Bạn chưa nhập mật khẩu cũ"; }
	public static String emptyNewPassword() { return "Bạn chưa nhập mật khẩu mới"; }
	public static String emptyConfirmPassword() { return "Bạn chưa nhập lại mật khẩu mới"; }
	public static String passwordMismatch() { return "Mật khẩu nhập lại không khớp"; }
	public static String exitQuestion() { return "Bạn có muốn thoát không?"; }
	public static String confirmMessage() { return "Bạn có muốn quay lại màn hình đăng nhập?"; }

	// Shop, prices and money.
	public static String buyLabel() { return "Mua"; }
	public static String currency() { return "xu"; }
	/**
	 * The second currency, kept apart from currency so prices in either can be labelled.
	 */
	public static String secondaryCurrencyLabel() { return "lượng"; }
	public static String freeText() { return "Miễn phí"; }
	/** The buy question is start + item + middle + price + end. */
	public static String buyConfirmStart() { return "Bạn có muốn mua "; }
	/**
	 * Has a space on each side. buyConfirmStart ends with a space and buyConfirmEnd has none, so
	 * item "X" at price "100" reads "Bạn có muốn mua X với giá 100?".
	 */
	public static String buyConfirmMiddle() { return " với giá "; }
	public static String buyConfirmEnd() { return "?"; }
	public static String amountLabel() { return "cái"; }
	/** Appended straight after the number, as in "2,5tr". */
	public static String millionSuffix() { return "tr"; }
	/**
	 * No leading space, like millionSuffix.
	 */
	public static String billionSuffix() { return "tỷ"; }

	// Lists, messages and friends.
	public static String emptyListText() { return "Danh sách trống"; }
	public static String[] emptyListLines() { return EMPTY_LIST_LINES; }
	/**
	 * pullDownText and pullUpText are the hints at the two ends of a scrolling list.
	 */
	public static String pullDownText() { return "Kéo xuống để xem thêm"; }
	public static String pullUpText() { return "Kéo lên để xem thêm"; }
	/**
	 * previousPageHint and nextPageHint go with pageLabel for paged lists.
	 */
	public static String previousPageHint() { return "Trang trước"; }
	public static String nextPageHint() { return "Trang sau"; }
	public static String pageLabel() { return "Trang"; }
	/**
	 * No leading space, so whatever joins it to a time adds its own separator.
	 */
	public static String agoSuffix() { return "trước"; }
	public static String systemMessageText() { return "Tin hệ thống"; }
	/**
	 * The two delete actions of the mail list, one for a single mail and one for all.
	 */
	public static String mailFirstActionLabel() { return "Xóa"; }
	public static String mailSecondActionLabel() { return "Xóa hết"; }
	public static String mailSenderActionLabel() { return "Trả lời"; }
	public static String topPlayerActionLabel() { return "Kết bạn"; }
	public static String friendActionLabel() { return "Xóa bạn"; }
	public static String roomLabel() { return "Phòng"; }
	public static String noticeActionLabel() { return "Nhận"; }
	public static String noSelectionMessage() { return "Không tìm thấy người chơi"; }
	/**
	 * Prefix and suffix carry no outer spaces, so a message built as prefix, name, suffix needs a
	 * space added at each join.
	 */
	public static String nameMessagePrefix() { return "Đã gửi lời mời tới"; }
	public static String nameMessageSuffix() { return "thành công"; }
	public static String inviteSuffix() { return "gửi lời mời"; }
	public static String requestButtonText() { return "Giúp"; }

	// Clan.
	public static String[] createClanRow() { return CREATE_CLAN_ROW; }
	public static String[] joinClanRow() { return JOIN_CLAN_ROW; }
	public static String[] viewRow() { return VIEW_ROW; }
	public static String[] acceptRow() { return ACCEPT_ROW; }
	public static String[] joinRow() { return JOIN_ROW; }
	public static String[] cancelRow() { return CANCEL_ROW; }
	public static String[] membersRow() { return MEMBERS_ROW; }
	public static String[] leaveRow() { return LEAVE_ROW; }
	public static String[] closeRow() { return CLOSE_ROW; }
	/**
	 * noClanTitle, noSlotText and noClanText cover having no clan and finding none in a search.
	 */
	public static String noClanTitle() { return "Chưa có biệt đội"; }
	public static String noSlotText() { return "Bạn chưa gia nhập biệt đội nào"; }
	public static String noClanText() { return "Không tìm thấy biệt đội"; }
	public static String slotsTitle() { return "Danh sách biệt đội"; }
	public static String messagesTitle() { return "Tin nhắn biệt đội"; }
	public static String selectSlotText() { return "Chọn biệt đội"; }
	/**
	 * No trailing space: a clan name appended to it needs its own separator.
	 */
	public static String listTitlePrefix() { return "Biệt đội"; }
	public static String memberText() { return "Thành viên"; }
	/**
	 * Column captions for a clan's level and points.
	 */
	public static String levelLabel() { return "Cấp"; }
	public static String pointsLabel() { return "Điểm"; }
	public static String slotUseLabel() { return "Gia nhập"; }
	public static String slotInfoLabel() { return "Xem"; }
	/** Followed directly by the clan name. */
	public static String joinConfirmPrefix() { return "Bạn có muốn xin gia nhập biệt đội "; }
	/**
	 * The two free-text prompts for a clan search and a new clan name; emptyNameMessage answers an
	 * empty name.
	 */
	public static String createPrompt() { return "Nhập tên biệt đội cần tìm"; }
	public static String confirmText() { return "Bạn có muốn thành lập biệt đội mới?"; }
	public static String namePrompt() { return "Nhập tên biệt đội"; }
	public static String emptyNameMessage() { return "Tên biệt đội không được để trống"; }
	public static String messagePrompt() { return "Nhập tin nhắn"; }
	public static String confirmPrompt() { return "Nhập khẩu hiệu"; }
	/**
	 * Shared by the message and slogan prompts when their text is empty.
	 */
	public static String emptyInputMessage() { return "Nội dung không được để trống"; }
	public static String colorMenuTitle() { return "Chọn biểu tượng"; }
	/**
	 * The four actions on a clan member, approve, remove, promote and demote, each a separate
	 * literal.
	 */
	public static String memberApproveLabel() { return "Duyệt"; }
	public static String memberRemoveLabel() { return "Đuổi"; }
	public static String memberPromoteLabel() { return "Thăng chức"; }
	public static String memberRankLabel() { return "Giáng chức"; }

	// Missions and notices.
	public static String entryKindZeroLabel() { return "Nhiệm vụ chính"; }
	/**
	 * The three mission kinds have one label each, named by their position.
	 */
	public static String entryKindOneLabel() { return "Nhiệm vụ phụ"; }
	public static String entryKindTwoLabel() { return "Nhiệm vụ ngày"; }
	public static String detailLabel() { return "Chi tiết"; }
	public static String linkedLabel() { return "Liên quan"; }
	public static String targetLabel() { return "Mục tiêu"; }
	public static String tasksLabel() { return "Nhiệm vụ"; }
	public static String rewardLabel() { return "Phần thưởng"; }
	/**
	 * Ends with a colon and no trailing space.
	 */
	public static String eventPrefix() { return "Kết quả:"; }

	// Room.
	public static String invite() { return "Mời"; }
	public static String inviteFriend() { return "Mời bạn"; }
	public static String readyAll() { return "Mời nhanh"; }
	public static String findFriend() { return "Tìm bạn"; }
	/**
	 * The status text after an invite, distinct from invite and inviteFriend, the button labels.
	 */
	public static String waiting() { return "Đã gửi lời mời"; }
	public static String ready() { return "Sẵn sàng"; }
	public static String cancelReady() { return "Hủy sẵn sàng"; }
	/**
	 * start and leave are the room's main actions; ready and cancelReady toggle the player's
	 * state.
	 */
	public static String start() { return "Bắt đầu"; }
	public static String leave() { return "Rời phòng"; }
	public static String roomOptionsLabel() { return "Tùy chọn"; }
	public static String messageList() { return "Danh sách"; }
	public static String host() { return "Chủ phòng"; }
	/**
	 * Captions of the room details panel, one literal per row.
	 */
	public static String record() { return "Tỉ số"; }
	public static String bet() { return "Tiền cược"; }
	public static String roomName() { return "Tên phòng"; }
	public static String password() { return "Mật khẩu phòng"; }
	public static String maxPlayers() { return "Số người chơi"; }
	public static String notEnoughMoney() { return "Bạn không đủ tiền"; }
	/**
	 * Refusals for leaving or kicking while ready; both name the ready state.
	 */
	public static String cannotLeave() { return "Không thể rời phòng khi đã sẵn sàng"; }
	public static String cannotKick() { return "Không thể đuổi người chơi đã sẵn sàng"; }
	/** Followed directly by the player's money. */
	public static String moneyLimit() { return "Tiền cược tối đa: "; }
	/**
	 * Confirmation texts after the host changes the room name or password.
	 */
	public static String roomNameChanged() { return "Đã đổi tên phòng"; }
	public static String passwordChanged() { return "Đã đổi mật khẩu phòng"; }

	// Battle and training.
	public static String yourTurnText() { return "Đến lượt bạn"; }
	/**
	 * Shown in place of yourTurnText when the same player gets another turn.
	 */
	public static String yourTurnAgainText() { return "Bạn được bắn thêm lượt"; }
	public static String textSkip() { return "Bỏ lượt"; }
	public static String textSkill() { return "Vật phẩm"; }
	/** Appended straight after the number, as in " +5 điểm". */
	public static String textScoreSuffix() { return " điểm"; }
	/** Win, lose and draw must differ: the result painter compares against them. */
	public static String textWin() { return "Thắng"; }
	public static String textLose() { return "Thua"; }
	public static String textDraw() { return "Hòa"; }
	/**
	 * Label of the free camera mode in battle.
	 */
	public static String textCameraHint() { return "Camera tự do"; }
	public static String textLeaveConfirm() { return "Bạn có muốn rời trận đấu?"; }
	/**
	 * The three tutorial hints cover moving, aiming and firing, each on its own line of text.
	 */
	public static String textGuideStart() { return "Dùng phím trái, phải để di chuyển nhân vật"; }
	public static String textGuideNext() { return "Dùng phím lên, xuống để chỉnh góc bắn"; }
	public static String textGuideEnd() { return "Giữ phím bắn để tăng lực, thả ra để bắn"; }
	/** Opened with platformRequest by MyMidlet's screen commands 1000 and 1001. */
	public static String getSupportUrl() { return "http://support.example/"; }
	public static String getForumUrl() { return "http://forum.example/"; }
}
