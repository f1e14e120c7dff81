/*
 * Declares callbacks for decoded tournament-service events: player and table list changes, seats
 * taken and left, round starts, state changes, the end of a tournament, and lifecycle signals such
 * as join, registration, cancellation, start, completion, error and close. It holds no state and
 * prescribes no call order. Each method receives values that are already decoded, and the four
 * no-argument callbacks carry only the fact that the event happened.
 */
package com.renlano.messages.tournament.service;

import unnamed.Catalog;
import unnamed.DocumentMessage;
import unnamed.IdNameMessage;
import unnamed.RecordEntry;

public interface TournamentServiceMessageDecodedOperations {

    void onPlayersChanged(IdNameMessage idName, Catalog[] players);

    void onTablesChanged(IdNameMessage idName, DocumentMessage[] table);

    /**
     * playerId, roundsLeft and id are boxed, so they can be null, while len, type and status are
     * ints that always hold a number.
     */
    void onSeatTaken(int len,
                     Long playerId,
                     DocumentMessage table,
                     int type,
                     Integer roundsLeft,
                     Long id,
                     int status);

    void onSeatLeft(IdNameMessage idName, DocumentMessage table);

    void onRoundStarted(IdNameMessage idName, long[] tableId);

    void onTournamentEnd(Long id);

    /**
     * The boxed parameters (Long, Boolean) can carry null while the int parameters always hold a
     * number, so an implementer has to check the boxed ones before unboxing.
     */
    void onStateChanged(final int optionalName,
    					final Long optionalBuyIn,
    					final int optionalPaymentSystem,
                        final String tag,
    					final Long optionalFee,
                        final Boolean optionalUseRatingOnTable,
    					final Long optionalStart,
                        final RecordEntry tableId,
                        final String optionalRefresh,
                        final int optionalPrize,
                        final DocumentMessage optionalAdMessage,
    					final Long optionalClub);


    void onJoined(IdNameMessage idName);

    void onRegistered(IdNameMessage idName);

    void onCancelled(IdNameMessage idName);

    void onStarted(IdNameMessage idName);

    void onResultsReady();

    void onCompleted();

    void onError();

    void onClosed();

}
