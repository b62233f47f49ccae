/*
 * Parses a node's Update children into this list of Update entries. The same pass gathers summary
 * values: the highest server sequence number, the achievement and notification counts, the summed
 * achievement points, and the index of the last achievement. The getters only read these counters,
 * which are set once in the constructor and are not recomputed if the list is later changed
 * through ArrayList methods.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

@Deprecated
public class LegacyUpdates extends ArrayList<LegacyUpdates.Update> {
/** Class that parses and contains updates **/

	private static final long serialVersionUID = -3022676177053811174L;

	/**
	 * Stays -1 when no update has a sequence number above -1, for example when the node has no
	 * Update children.
	 */
	private int latest_seq_num = -1;
	private int total_points_awarded = 0;
	private int achievement_count = 0;
	private int achievement_index = -1;
	private int notificationCount = 0;

	public LegacyUpdates(Node unclaimedNode) {
		// Presizes the list to the number of Update children.
		super(unclaimedNode.countChildrenWithName("Update"));

		ArrayList<Node> unclaimedUpdateArray = unclaimedNode.getChildrenWithName("Update");
		for(int i = 0; i < unclaimedUpdateArray.size(); i++) {
			Update update = new Update(unclaimedUpdateArray.get(i));
			// Example: sequence numbers 4, 9 and 7 leave latest_seq_num at 9.
			if(update.server_id > latest_seq_num) {
				latest_seq_num = update.server_id;
			}
			if(update.type == Update.UpdateType.ACHIEVEMENT) {
				achievement_count++;
				// Each later achievement overwrites this, so it ends as the index of the last
				// achievement in document order. That index matches the entry's position in this
				// list because every update is added.
				achievement_index = i;
				// pointValue must be numeric text, because Integer.parseInt throws
				// NumberFormatException otherwise and the constructor fails.
				total_points_awarded += Integer.parseInt(update.achievement.pointValue);
			}
			else if (update.type == Update.UpdateType.NOTIFICATION) {
				notificationCount++;
			}
			add(update);
		}
	}

	public String getLatestAchievementName() {
		// Returns an empty string when no achievement was seen.
		return (achievement_count == 0 || achievement_index == -1) ? "" : this.get(achievement_index).achievement.title;
	}
	
	public boolean hasMultipleAchievements() {
		return achievement_count > 1;
	}
	
	public int totalPointsAwarded() {
		return total_points_awarded;
	}
	
	public int latestUpdateSequenceNumber() {
		return latest_seq_num;
	}

	public boolean hasNotifications() {
		return notificationCount > 0;
	}

	public static class Update {

		public static enum UpdateType {
			ACHIEVEMENT,
			NOTIFICATION,
			OTHER;

			/**
			 * Matching ignores case: "Notification" gives NOTIFICATION, and any unrecognised text
			 * gives OTHER.
			 */
			public static UpdateType fromString(String s) {
				if(s.toLowerCase().equals("achievement"))
					return ACHIEVEMENT;
				else if(s.toLowerCase().equals("notification"))
					return NOTIFICATION;
				return OTHER;
			}
		}

		public int server_id;
		public UpdateType type;
		public long timestamp;
		public LegacyAchievement achievement;
		public LegacyNotification notification;

		public Update(Node unclaimedUpdateNode) {
			// 0 is passed as the fallback for both the sequence number and the timestamp.
			server_id = unclaimedUpdateNode.getIntChildWithName("ServerSequenceNumber", 0);

			type = UpdateType.fromString(unclaimedUpdateNode.getTextForChild("Type"));
			timestamp = unclaimedUpdateNode.getLongChildWithName("Timestamp", 0L);

			// Only the payload matching the type is built. The other field stays null, and OTHER
			// updates have both fields null.
			if(type == UpdateType.ACHIEVEMENT) {
				Node achievementNode = unclaimedUpdateNode.getChildWithName("Achievement");
				achievement = new LegacyAchievement(achievementNode);
			}
			else if(type == UpdateType.NOTIFICATION) {
				final Node notificationNode = unclaimedUpdateNode.getChildWithName("Notification");
				notification = new LegacyNotification(notificationNode);
			}
		}
	}
}
