/** One player of the contact list (-23): the name, whether they are on line, and a note. */
public final class ContactEntry {
	public String name;
	/**
	 * Shown in the row beside the name.
	 */
	public String status;
	/**
	 * Shown wrapped under the list, only for the chosen row.
	 */
	public String note;
}
