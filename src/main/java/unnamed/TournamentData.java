/*
 * Snapshot of one tournament built from a DocumentMessage. parseFrom copies records, items and
 * sections (each section converted by MatchMembers.fromMatchData) into new lists, keeps meta, and
 * records the update time. The countdown in info.checksum is counted from that time:
 * getRemainingTime subtracts the elapsed time, and setDeadline resets the value and the time
 * together.
 */
package unnamed;

public final class TournamentData {
	public DocumentMessage info;

	public ObjectList players = new ObjectList();

	public ObjectList levels = new ObjectList();

	public RangeMessage structure;

	public ObjectList seats = new ObjectList();

	private long lastUpdate;

	/**
	 * A null argument changes nothing. A null array keeps the previous list, so a partial message
	 * replaces only the parts it carries.
	 */
	public final TournamentData parseFrom(DocumentMessage tournament) {
		if(tournament == null) {
			GameShell.getLogger().debug("TournamentData.parseFrom() - no tournament info!");
			return this;
		} else {
			this.lastUpdate = System.currentTimeMillis();
			int i;
			if(tournament.records != null) {
				this.players = new ObjectList(tournament.records.length, (byte)0);

				for(i = 0; i < tournament.records.length; ++i) {
                    this.players.addElement(tournament.records[i]);
				}
			}

            if(tournament.meta != null) {
                this.structure = tournament.meta;
			}

            if(tournament.sections != null) {
                this.levels = new ObjectList(tournament.sections.length, (byte)0);

				for(i = 0; i < tournament.sections.length; ++i) {
                    this.levels.addElement(MatchMembers.fromMatchData(tournament.sections[i]));
				}
			}

            if(tournament.items != null) {
                this.seats = new ObjectList(tournament.items.length, (byte)0);

				for(i = 0; i < tournament.items.length; ++i) {
					this.seats.addElement(tournament.items[i]);
				}
			}

			this.info = tournament;
			return this;
		}
	}

	public final DocumentMessage getInfo() {
		return this.info;
	}

	/**
	 * Needs info to be set by an earlier parseFrom; a null checksum gives 0.
	 */
	public final long getRemainingTime() {
		if(this.info.checksum != null) {
            long total = this.info.checksum.longValue();
			long updatedAt = this.lastUpdate;
			// Example: checksum 60000 updated 15000 ms ago gives 45000, which is passed to
			// Text.clamp with the total 60000 as its second argument.
			return Text.clamp(total - (System.currentTimeMillis() - updatedAt), total);
		} else {
			return 0L;
		}
	}

	public final void setDeadline(Long deadline) {
		this.info.checksum = deadline;
		this.lastUpdate = System.currentTimeMillis();
	}
}
