package app.ui;

/**
 * Provider of a level value.
 */
public interface LevelSource {
	float getLevel();
}
