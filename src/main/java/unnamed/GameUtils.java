/*
 * Reads typed, named values out of a Bundle of game parameters and turns some of them into game
 * facts such as type, stake, time limits and the rating flag. Each typed getter scans one array of
 * Param entries for the first entry with the given name and uses its position field as a type tag:
 * 1 long, 2 int, 3 text, 4 flag. getGameType maps the header type to a game kind, and isCommand
 * and isTournament compare against that mapped result. The class is also a Listener whose onAction
 * opens the help desk.
 */
package unnamed;

public final class GameUtils implements Listener {
    /**
     * Returns null for a null bundle. "CASH" is refined to the text of the gamemoney extra, "FREE"
     * becomes "ordinary", and any other header type is returned unchanged. A CASH bundle with no
     * gamemoney extra falls through and returns "CASH".
     */
    public static String getGameType(Bundle gameParams) {
        GameShell.getLogger().debug("get game type - return null");

        if (gameParams == null) {
            GameShell.getLogger().debug("get game type - return null");
            return null;
        }

        String gameType = gameParams.header.type.text;

        if ("CASH".equals(gameType)) {
            Param[] extras = gameParams.extras;

            if (extras != null) {
                for (int i = 0; i < extras.length; ++i) {
                    Param extra = extras[i];

                    // Only the first extra named gamemoney is used; later entries with that name
                    // are never reached.
                    if ("gamemoney".equals(extra.name)) {
                        GameShell.getLogger()
                                 .debug("get game type - return " +
                            extra.type.text);

                        return extra.type.text;
                    }
                }
            }
        } else if ("FREE".equals(gameType)) {
            GameShell.getLogger().debug("get game type - return ordinary");

            return "ordinary";
        }

        GameShell.getLogger().debug("get game type - return " + gameType);

        return gameType;
    }

    /**
     * Reads from extras, while the other typed getters read items. The first entry with a matching
     * name decides: if its tag is not 2 the result is null, even when a later entry with the same
     * name has tag 2.
     */
    public static Integer getIntProperty(Bundle gameParams, String name) {
        if (gameParams == null || gameParams.extras == null) {
            return null;
        }

        for (int i = 0; i < gameParams.extras.length; ++i) {
            if (gameParams.extras[i].name.equals(name)) {
                if (gameParams.extras[i].position == 2) {
                    return gameParams.extras[i].type.intValue;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as getIntValue but for tag 1. A null bundle, null items, a missing name and a
     * wrong tag all give null, so callers cannot tell these cases apart.
     */
    public static Long getLongValue(Bundle gameParams, String name) {
        if (gameParams == null || gameParams.items == null) {
            return null;
        }

        for (int i = 0; i < gameParams.items.length; ++i) {
            if (gameParams.items[i].name.equals(name)) {
                if (gameParams.items[i].position == 1) {
                    return gameParams.items[i].type.longValue;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    public static Integer getIntValue(Bundle gameParams, String name) {
        if (gameParams == null || gameParams.items == null) {
            return null;
        }

        for (int i = 0; i < gameParams.items.length; ++i) {
            if (gameParams.items[i].name.equals(name)) {
                if (gameParams.items[i].position == 2) {
                    return gameParams.items[i].type.intValue;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Tag 4 carries the flag; isRatingEnabled turns a null result into false.
     */
    public static Boolean getBooleanValue(Bundle gameParams, String name) {
        if (gameParams == null || gameParams.items == null) {
            return null;
        }

        for (int i = 0; i < gameParams.items.length; ++i) {
            if (gameParams.items[i].name.equals(name)) {
                if (gameParams.items[i].position == 4) {
                    return gameParams.items[i].type.flag;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Tag 3 carries text, so asking for an entry tagged 2 gives null rather than the number as
     * text.
     */
    public static String getStringValue(Bundle gameParams, String name) {
        if (gameParams == null || gameParams.items == null) {
            return null;
        }

        for (int i = 0; i < gameParams.items.length; ++i) {
            if (gameParams.items[i].name.equals(name)) {
                if (gameParams.items[i].position == 3) {
                    return gameParams.items[i].type.text;
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    // Polymorphic version:
    public static Object getValue2(Bundle gameParams, String name) {
        Param parameter;

        if (gameParams == null || gameParams.parts == null) {
            parameter = null;
        } else {
            parameter = null;

            for (int i = 0; i < gameParams.parts.length; ++i) {
                if (gameParams.parts[i].name.equals(name)) {
                    parameter = gameParams.parts[i];

                    break;
                }
            }
        }

        if (parameter == null) {
            return null;
        }

        switch (parameter.position) {
        case 1:
            return parameter.type.longValue;

        case 2:
            return parameter.type.intValue;

        case 3:
            return parameter.type.text;

        case 4:
            return parameter.type.flag;
        }

        return null;
    }

    public static Integer getStake(Bundle gameParams) {
        return getIntProperty(gameParams, "stake");
    }

    public static Integer getMinBuyin(Bundle gameParams) {
        return getIntProperty(gameParams, "minbuyin");
    }

    public static Long getPartyTime(Bundle game) {
        return getLongValue(game, "partytime");
    }

    public static Integer getMatches(Bundle game) {
        return getIntValue(game, "matches");
    }

    /**
     * Joins the move time and the party time with a colon, each formatted by
     * Strings.formatDuration. With only one of them present no colon is added, and with neither
     * the result is the empty string.
     */
    public static String formatTime(Bundle game) {
        String result = "";
        String separator = "";
        Long moveTime = getLongValue(game, "movetime");

        if (moveTime != null) {
            result = Strings.formatDuration(moveTime);
            // The separator is set only after a move time is written, so a lone party time gets no
            // leading ':'.
            separator = ":";
        }

        Long partyTime = getLongValue(game, "partytime");

        if (partyTime != null) {
            result = result + separator + Strings.formatDuration(partyTime.longValue());
        }

        return result;
    }

    public static boolean isCommand(Bundle gameParams) {
        return "command".equals(getGameType(gameParams));
    }

    public static boolean isTournament(Bundle gameParams) {
        return "TOURNAMENT".equals(getGameType(gameParams));
    }

    public static boolean isNotTournament(Bundle gameParams) {
        return !isTournament(gameParams);
    }

    public static boolean isRatingEnabled(Bundle partyParams) {
        Boolean ratingEnabled = getBooleanValue(partyParams, "ratingenabled");

        return ratingEnabled != null && ratingEnabled.booleanValue();
    }

    GameUtils() {}

    /**
     * Id 7 opens the help desk; id 2 and every other id are ignored.
     */
    public final void onAction(int id, Item2 item, Item2 caller) {
        switch (id) {
        case 2:
            break;
        case 7:
            ScreenFactory.showHelpDesk();
            break;
        }
    }
}
