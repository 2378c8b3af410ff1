/*
 * Base class for audio elements: holds a name, a role code, rate and channel settings, and public
 * next and previous links for chaining elements. Subclasses supply read; typeName and toString
 * turn the state into text.
 */
package com.renvonix.audio.decoder;

/*
    A uniform base class for audio elements.
    Subclasses must implement read().
*/
public abstract class AbstractAudio {

	/**
	 * Role codes passed to the constructor; typeName maps each one to a label.
	 */
	public final static int NO_TYPE   = 0;
	public final static int SOURCE	  = 1;
	public final static int PROCESSOR = 2;
	public final static int MONITOR	  = 3;
	public final static int SINK	  = 4;
    private String name;
    private int type; 
    private int rate;
    private int channels;

	private boolean started, finished, bypass;


    public abstract int read(short[] samples, int inSize);

    public AbstractAudio next, previous;

    public AbstractAudio(String name, int type) {
		this.name = name;
		this.type = type;
		this.next = null;
		this.previous = null;
		this.rate = 0;
		this.channels = 0;
		this.started = false;
		this.finished = false;
		this.bypass = false;
    }


    /**
     * A code outside 0 to 4 matches no case and keeps the label Unknown type.
     */
    public static String typeName(int type) {
		String name = "Unknown type";
		switch (type) {
			case SOURCE:
				name = "Source";
				break;
			case PROCESSOR:
				name = "Processor";
				break;
			case MONITOR:
				name = "Monitor";
				break;
			case SINK:
				name = "Sink";
				break;
			case NO_TYPE:
				name = "No Type";
				break;
		}
		return name;
    }

    public String toString() {
		String aString = "<AbstractAudio: "+name;
		aString += " Type: "+typeName(type);
		aString += " Rate: "+rate;
		aString += " Channels: "+channels;
		aString += " Bypass: "+bypass+">\n";
		return aString;
    }

    public static void print(String aString) {
		System.out.println(aString);
    }
}
