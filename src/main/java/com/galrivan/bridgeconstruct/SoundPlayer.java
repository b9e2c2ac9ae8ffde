package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.audio.Sound;

public class SoundPlayer {
	public static long PlaySound(Sound sound) {
		//determine if there is a sound or if sound is enabled
		if (sound == null || !BuildACrossing.SETTING_SOUNDSENABLED) {
			// 0 here means nothing was played; the pitch overload uses that to skip setPitch.
			return 0;
		}
		
		//stop playing that sound
		sound.stop();
		//play the sound
		return sound.play();
	}
	public static long PlaySound(Sound sound, float pitch) {
		//play the sound normally
		long id = PlaySound(sound);
		//if it was successful
		if (id != 0) {
			//modify its pitch
			sound.setPitch(id, pitch);
		}
		//return the id
		return id;
	}
	/**
	 * Repeats the checks instead of calling PlaySound(sound) because the volume has to be passed
	 * to play().
	 */
	public static long PlaySound(Sound sound, float pitch, float volume) {
		//determine if there is a sound or if sound is enabled
		if (sound == null || !BuildACrossing.SETTING_SOUNDSENABLED) {
			return 0;
		}
		
		//stop playing that sound
		sound.stop();
		//play the sound
		long id = sound.play(volume);
		if (id != 0) {
			//set the pitch of the sound
			sound.setPitch(id, pitch);
		}
		return id;
	}
}
