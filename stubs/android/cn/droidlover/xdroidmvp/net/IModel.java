// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): a server envelope that XApi can check.
package cn.droidlover.xdroidmvp.net;

public interface IModel {
    boolean isAuthError();

    boolean isBizError();

    String getErrorMsg();
}
