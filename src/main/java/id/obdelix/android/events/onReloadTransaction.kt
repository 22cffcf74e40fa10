package id.obdelix.android.events

/**
 * Posted on the event bus when a transaction has changed, so its lists can load it again.
 */
class onReloadTransaction(val reload: Boolean)
