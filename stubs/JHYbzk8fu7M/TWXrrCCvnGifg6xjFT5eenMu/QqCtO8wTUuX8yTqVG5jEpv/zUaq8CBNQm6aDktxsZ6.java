// Stand-in for kotlin.jvm.functions.Function0: a function of no arguments.
package JHYbzk8fu7M.TWXrrCCvnGifg6xjFT5eenMu.QqCtO8wTUuX8yTqVG5jEpv;

public interface zUaq8CBNQm6aDktxsZ6<R> extends kotlin.jvm.functions.Function0<R> {
}
