/*
 * Contract for handing page calls to the Android host: each call arrives as a method name and a
 * JSON string, and the constants name the recognised methods.
 */
package yzy.ss.bed.view.JSInterface;

public interface JSCallback {
    // =============================== JS调用的发函数 ===========================
    // 网页调用雷达数据
    public final static String onRadarDataReceiver = "onRadarDataReceiver";
    public final static String onCardDataReceiver = "onCardDataReceiver";
    public final static String onBadSender = "onBadSender";
    public final static String badSender = "badSender";

    /**
     * @param methodName  方法名
     * @param jsonMsg     数据
     */
    public void accept(String methodName, String jsonMsg);


}
