/**
 * A command that, when run, first removes its dialog through the UI manager and then runs the
 * stored callback.
 */
final class  ConfirmTask extends Command {
	
	private final Dialog message;
	private final Action callback;
	private final UiManager game;
	
	ConfirmTask(UiManager game, String string, Dialog message, Action callback){
		super(string);
		this.game = game;
		this.message = message;
		this.callback = callback;
	}
	
	public final void run() {
		this.game.removeDialog(this.message);
		this.callback.run();
	}
}
