package unnamed;

/**
 * Holds the dispatcher that has the specified handlers registered.
 */
public final class DispatcherHolder {
  /**
   * Only wraps the reference; callers read the field directly.
   */
  final IncomingMessageDispatcher dispatcher;

  public DispatcherHolder(final IncomingMessageDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }
}
