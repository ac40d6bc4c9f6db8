/**
 * One entry of the shop and top-up list (MenuScreen): its title, what choosing it does (a link, a
 * "napthe:" card form, a "ServerNap:" request, else a purchase) and the key it is bought by.
 */
public final class EntryRecord {
	public final String title;
	public final String action;
	public final String key;

	/**
	 * All fields are final, so an entry does not change once built.
	 */
	public EntryRecord(String title, String action, String key) {
		this.title = title;
		this.action = action;
		this.key = key;
	}
}
