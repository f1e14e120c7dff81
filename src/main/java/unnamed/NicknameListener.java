/*
 * Callback that receives session info and a suggested nickname.
 */
package unnamed;

public interface NicknameListener extends Listener {
    public void onNicknameResult(SessionInfo sessionInfo, String nickname);
}
