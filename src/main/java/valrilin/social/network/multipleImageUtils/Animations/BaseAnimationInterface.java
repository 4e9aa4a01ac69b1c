/*
 * Callbacks for animating a slider's outgoing and incoming items, each with a prepare step and a
 * completion step.
 */
package valrilin.social.network.multipleImageUtils.Animations;

import android.view.View;

public interface BaseAnimationInterface {
	void onPrepareCurrentItemLeaveScreen(View current);
	void onCurrentItemDisappear(View view);
	
	void onPrepareNextItemShowInScreen(View next);
	void onNextItemAppear(View view);
}
