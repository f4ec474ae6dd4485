/*
 * Stand-in for the UC game SDK (not the SDK): the game's own account check, for a game that brings its accounts.
 */
package cn.uc.gamesdk;

public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}
