package unnamed;

public class SessionState
{


	public String label;

	public int score;
	public int combo;
	public int selectedItem;

	public int selectedSlot;
	public int targetIndex;
	public int stage;
	public int lastIndex;
	public int pendingCount;
	public int hoverIndex;
	public int focusIndex;
	final OptionList owner;

	public SessionState(OptionList owner)
	{
	    this.owner = owner;
		reset();
	}

	public void reset()
	{
		label = null;

		score = 0;
		combo = 0;
		selectedItem = -1;

		selectedSlot = -1;
		targetIndex = -1;
		stage = 0;
		lastIndex = -1;
		pendingCount = 0;
		hoverIndex = -1;
		focusIndex = -1;
	}
}
