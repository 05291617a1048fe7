// Stand-in for play-services' Task<T>: the result of an asynchronous call, read as a FetchResult.
package VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.QqCtO8wTUuX8yTqVG5jEpv.d5ANpTtLt4K.hna7R3nHbrV4h6YazXDK1uSpw;

import app.sdk.core.common.callback.FetchResult;

public abstract class qBrafA3pHiFOjq<T> implements FetchResult {
}
