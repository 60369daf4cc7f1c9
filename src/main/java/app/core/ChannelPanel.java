/*
 * Holds a channel's fixed number and a display name that setName or the public field can change.
 */
package app.core;

public class ChannelPanel {
    public final int number;
    public String name;

    public ChannelPanel(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
