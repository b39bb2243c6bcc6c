/*
 * Holds menu session values for one OptionList; reset sets the counters and stage to 0, the label
 * to null, and every index, action, title and soft-key field to -1.
 */
package unnamed;

public class SessionState
{


	public String label;

	public int selected;
	public int entryCount;
	public int defaultAction;

	public int secondaryAction;
	public int titleId;
	public int stage;
	public int lastIndex;
	public int pendingCount;
	public int rightSoftKey;
	public int leftSoftKey;
	final OptionList owner;

	public SessionState(OptionList owner)
	{
	    this.owner = owner;
		reset();
	}

	public void reset()
	{
		label = null;

		selected = 0;
		entryCount = 0;
		defaultAction = -1;

		secondaryAction = -1;
		titleId = -1;
		stage = 0;
		lastIndex = -1;
		pendingCount = 0;
		rightSoftKey = -1;
		leftSoftKey = -1;
	}
}
