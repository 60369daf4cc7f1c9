package app.ui;

public interface InputListener {
	void onInput(app.input.InputPrompt target, String input);
}
