/*
 * Callback contract that hands a selected position to its implementer as an int index.
 */
package cc.ralnedor.mall.listeners;

/**
 * 下标选择监听器
 */
public interface IndexSelectedListener {

    public void onIndexSelected(int index);

}
