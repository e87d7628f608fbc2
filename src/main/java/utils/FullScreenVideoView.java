/*
 * A VideoView that takes its size from the measure spec rather than from the video's aspect ratio;
 * the stored video width and height are used only when the spec is UNSPECIFIED.
 */
package utils;

import android.content.Context;
import android.widget.VideoView;

/**
 * 全屏播放的VideoView：不按视频比例缩放，铺满父布局
 */
public class FullScreenVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}
}
