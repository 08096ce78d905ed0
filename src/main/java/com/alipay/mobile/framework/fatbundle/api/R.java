package com.alipay.mobile.framework.fatbundle.api;

public final class R {
	private R() {
	}

	public static final class drawable {
		public static final int simple_toast_bg = 2131165506;

		private drawable() {
		}
	}

	public static final class id {
		public static final int body = 2131296412;
		public static final int message = 2131296800;

		private id() {
		}
	}

	public static final class layout {
		public static final int generic_progress_dialog = 2131493016;
		public static final int transient_notification = 2131493194;

		private layout() {
		}
	}

	public static final class string {
		public static final int confirm = 2131755097;
		public static final int businessStop = 2131755073;
		public static final int extract_failed_default = 2131755124;
		public static final int extract_failed_no_space = 2131755125;

		private string() {
		}
	}
}
