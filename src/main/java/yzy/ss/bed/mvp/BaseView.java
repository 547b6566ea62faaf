/*
 * Contract for showing and hiding a loading indicator with a caption.
 */
package yzy.ss.bed.mvp;

public interface BaseView {

    void showLoading(String text);

    void hideLoading();
}
