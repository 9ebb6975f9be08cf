// Stand-in for Afinal's AjaxCallBack (the callback of FinalHttp's requests): the four callbacks the app overrides.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() { }
	public void onLoading(long count, long current) { }
	public void onSuccess(T t) { }
	public void onFailure(Throwable t, int errorNo, String strMsg) { }
}
