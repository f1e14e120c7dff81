/*
 * Empty class whose instance onRange stores while a request is pending.
 */
package unnamed;

final class TournamentSessionState {}
