package cn.galtatro.AvatarGen;

/** Stand-in for the avatar library's listener (see AvatarGenLibActivity). */
public interface AvatarDoneListener {
	void onCompletion(int arg);
}
