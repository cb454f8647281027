// Stand-in for XDroidMvp (cn.droidlover.xdroidmvp): error raised by XApi for a failing envelope.
package cn.droidlover.xdroidmvp.net;

public class NetError extends RuntimeException {
    public static final int AuthError = 2;
    public static final int BusinessError = 3;

    private final int type;

    public NetError(String msg, int type) {
        super(msg);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
