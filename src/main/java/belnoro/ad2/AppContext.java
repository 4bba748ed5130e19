package belnoro.ad2;

/**
 * Process-wide holder of the discovery preferences. Built on first use, so DiscoverySdk must have
 * its context by then.
 */
public class AppContext {

	public static AppContext instance;
	public PrefsStore prefsStore;

	public AppContext() {
		prefsStore = new PrefsStore();
	}

	/**
	 * Synchronized so two first callers cannot build two PrefsStores. Once instance is set back to
	 * null, the next call builds a new one.
	 */
	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}
}
