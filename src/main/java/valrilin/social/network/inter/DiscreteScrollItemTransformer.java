package valrilin.social.network.inter;

import android.view.View;

/**
 * 允许将一些变换函数应用到附加的View对象中。
 * <p>
 * e.g. 如果你想要在滚动时使视图变小，你可以定义这个转换器：
 * <pre>
 *       @override
 public void transformItem(View item, float position) {
 item.setScaleX(1 - Math.abs(position));
 item.setScaleY(1 - Math.abs(position));
 }
 *
 </pre>
 */
public interface DiscreteScrollItemTransformer {

    /**
     * Transforms item View
     *
     * @param item 要变换的视图对象。
     * @param position 每个项目的位置值。
     */
    void transformItem(View item, float position);
}
