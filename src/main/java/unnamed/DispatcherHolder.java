package unnamed;

/**
 * Holds the dispatcher that has the specified handlers registered.
 */
public final class DispatcherHolder {
  /**
   * Only wraps the reference; callers read the field directly.
   */
  final MessageDispatcher2 dispatcher;

  public DispatcherHolder(final MessageDispatcher2 dispatcher) {
    this.dispatcher = dispatcher;
  }
}
