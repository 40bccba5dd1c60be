/*
 * Holds one plot's growth data and derives its stage and image from time. updateStage adds the
 * seconds since startTime, measured against UiManager's now, to the stored elapsed time and splits
 * totalTime into five equal stages. It stores the time left to the next stage as the two bytes
 * from XteaCipher.splitDuration. updateImage then maps stage and stageIndex to an image, so it
 * should follow updateStage.
 */
import javax.microedition.lcdui.Image;

public final class GrowthState {

	public int left;
	public int top;
	public int stage;
	public Image stageImage;
	public byte weeds;
	public byte bugs;
	public byte dryness;
	public byte tierD;
	public byte cycleLevel;
	public byte cycleMax;
	public byte growthLevel;
	public int duration;
	public int elapsed;
	public int totalTime;
	public byte stageLevel;
	public byte stageBonus;
	public byte stageIndex;
	private int remaining;
	public byte nextA;
	public byte nextB;
	public byte percent;
	public int secondsPassed;
	public long startTime;
	public long lastUpdateTime;

	public final void updateStage() {
		if (stage != 0 && stage != -1) {
			int stageCount = 5;
			int interval = this.totalTime / stageCount;
			this.secondsPassed = (int)((UiManager.getInstance().now - this.startTime) / 1000L);
			int totalElapsed = this.elapsed + this.secondsPassed;
			// totalTime must be non-zero; with totalTime 500 and 250 seconds gone, 250 * 5 / 500
			// gives stage 2.
			this.stageIndex = (byte)Math.min(totalElapsed * stageCount / this.totalTime, stageCount);
			if (this.stageIndex < 0) {
				this.stageIndex = 0;
			} else if (this.stageIndex > stageCount) {
				this.stageIndex = (byte)stageCount;
			}
			if (totalElapsed >= this.totalTime) {
				this.remaining = 0;
				this.nextA = 0;
				this.nextB = 0;
			} else {
				// time left until the next stage
				this.remaining = (this.stageIndex + 1) * interval - totalElapsed;
				byte[] arr = XteaCipher.splitDuration(this.remaining);
				this.nextA = arr[0];
				this.nextB = arr[1];
				this.percent = (byte)(this.elapsed * 100 / this.totalTime);
			}
		}
	}

	public final void updateImage() {
		if (stage == 0) {
			stageImage = null;
		} else if (stage < 0) {
			stageImage = FarmScene.getInstance().perishImage;
		} else {
			switch (stageIndex) {
			case 0:
				stageImage = FarmScene.getInstance().seedImage;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				stageImage = Resources.getStageImage(stage, stageIndex);
				break;
			}
		}
	}
}
