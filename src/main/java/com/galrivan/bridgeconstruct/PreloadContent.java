/*
 * Hands a fixed list of asset paths to the fonts, sounds and textures loaders held on
 * BuildACrossing.Content, one load call per file and each with false as its second argument. Fonts
 * are queued first, then sounds, then the two texture folders. Adding, renaming or moving an asset
 * file means editing its path here.
 */
package com.galrivan.bridgeconstruct;

public class PreloadContent {
	/**
	 * Static and takes no arguments. BuildACrossing.Content and its fonts, sounds and textures
	 * fields must be non-null before this runs, since every line dereferences them.
	 */
	public static void Load() {
		// Six BMFont descriptor files of Tahoma in sizes 14, 18, 23 and 36; sizes 23 and 36 each
		// have both a b and a bs file.
		BuildACrossing.Content.fonts.load("content/fonts/tahoma14bs.fnt", false);
		BuildACrossing.Content.fonts.load("content/fonts/tahoma18bs.fnt", false);
		BuildACrossing.Content.fonts.load("content/fonts/tahoma23b.fnt", false);
		BuildACrossing.Content.fonts.load("content/fonts/tahoma23bs.fnt", false);
		BuildACrossing.Content.fonts.load("content/fonts/tahoma36bs.fnt", false);
		BuildACrossing.Content.fonts.load("content/fonts/tahoma36b.fnt", false);
		
		// Seventeen Ogg sound clips all go to the sounds loader; hurt1 and hurt2 are two separate
		// files.
		BuildACrossing.Content.sounds.load("content/sounds/achievement.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/build.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/click.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/creak.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/dialog.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/finish.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/invalid.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/pop.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/remove.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/spawn.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/splash.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/step.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/swing.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/tap.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/victory.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/hurt1.ogg", false);
		BuildACrossing.Content.sounds.load("content/sounds/hurt2.ogg", false);
		
		// Fourteen PNG textures from the entitymaterials folder, for things drawn in the world
		// such as flags, beams, rope and water.
		BuildACrossing.Content.textures.load("content/entitymaterials/anchor.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/clouds.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/character.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/deck.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/finishflag.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/leftflag.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/rightflag.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/rope.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/startflag.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/staticanchor.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/steelbeam.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/water.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/waterbackground.png", false);
		BuildACrossing.Content.textures.load("content/entitymaterials/woodbeam.png", false);
		
		// Seven PNG textures from the materials folder, passed to the same textures loader as the
		// entity set.
		BuildACrossing.Content.textures.load("content/materials/concrete.png", false);
		BuildACrossing.Content.textures.load("content/materials/earth.png", false);
		BuildACrossing.Content.textures.load("content/materials/earthgrass.png", false);
		BuildACrossing.Content.textures.load("content/materials/road.png", false);
		BuildACrossing.Content.textures.load("content/materials/spikes.png", false);
		BuildACrossing.Content.textures.load("content/materials/steel.png", false);
		BuildACrossing.Content.textures.load("content/materials/steelend.png", false);
	}
}
