/*
 * Holds the asset name tables that the loader reads by index, so an entry's position is its id
 * everywhere, and reordering an array changes which asset every id fetches. ATLAS_NAMES become
 * data/<name>.txt atlas files, FONT_NAMES become data/fonts/<name>.png and .fnt pairs, IMAGE_NAMES
 * are nine-patch names looked up in atlas 4, and REGION_NAMES are region names found by region id.
 * Every table but BG_NAMES has exactly as many entries as the loader array it fills: 6 atlases, 3
 * fonts, 10 images and 110 regions.
 */
package com.dalteno.threematch.assets;

public class AssetNames {

	public static final String [] BG_NAMES = {
		"bg_green.jpg",
		"bg_sunrise.jpg",
		"bg_mountains.jpg",
		"bg_aspens.jpg",
		"bg_tascana.jpg",
		"bg_gc.jpg",
		"bg_ge.jpg"
	};

	public static final String [] FONT_NAMES = {
		"base", "awards", "numbers64"
	};
	
	public static final String [] ATLAS_NAMES = {
		"objects",
		"blocks",
		"boosters",
		"particle",
		"buttons",
		"menu"
	};
	
	/**
	 * loadImage(i) creates the patch named IMAGE_NAMES[i], so this order fixes the image ids.
	 */
	public static final String [] IMAGE_NAMES = {
		"bar_place.09",
		"bar_place2.9",
		"place_txt.9",
		"bar_line.9",
		"button_green.9",
		"button_grey.9",
		"button_red.9",
		"button_yellow.9",
		"button_red2.9",
		"button_grey2.9",
	};

	/**
	 * loadRegionByIndex uses the region id as the index here, so id 0 is "red" and the last id,
	 * 109, is "title".
	 */
	public static final String [] REGION_NAMES = {
		"red",
		"green",
		"blue",
		"yellow",
		"purple",
		"orange",
		"ledybug00",
		"ledybug01",
		"ledybug02",
		"red_ver",
		"green_ver",
		"blue_ver",
		"yellow_ver",
		"purple_ver",
		"orange_ver",
		"red_hor",
		"green_hor",
		"blue_hor",
		"yellow_hor",
		"purple_hor",
		"orange_hor",
		"block_lock",
		"block_fill",
		"block2_fill",
		"color_bomb",
		"line_bomb",
		"white_2arrow",
		"spider00",
		"spider01",
		"spider02",
		"spider03",
		"spider04",
		"fireball",
		"thund01",
		"thund02",
		"thund03",
		"thund04",
		"banner1",
		"gift_opened",
		"gift_closed",
		"extra_moves",
		"hammer",
		"heart",
		"heart3x",
		"banner",
		"heart_free",
		"hammer_free",
		"block1",
		"block2",
		"block1_color1",
		"block1_color2",
		"block1_color3",
		"basket_color1",
		"basket_color2",
		"basket_color3",
		"basket_nocolor",
		"baskettop",
		"back1",
		"back2",
		"back3",
		"back4",
		"back5",
		"back6",
		"backtop",
		"bar_line",	
		"icon_red_cross",
		"star01_outline",
		"star01_place",
		"star01_place_outline",
		"star01",
		"star02_outline",
		"star02_place",
		"star02_place_outline",
		"star02",
		"icon_exit",
		"icon_settings",
		"icon_help",
		"icon_sound_on",
		"icon_sound_off",
		"icon_music_on",
		"icon_music_off",
		"ribbon_green",
		"ribbon_grey",
		"dot",
		"clock",
		"icon_back",
		"icon_info",
		"icon_mail",
		"icon_giveme5",
		"icon_share",
		"icon_escape",
		"drop_info",		
		"drop_info_small",
		"drop_lose",
		"drop_win",
		"check_on1",
		"check_on2",
		"check_off1",
		"check_off2",
		"heart1",
		"heart2",
		"bred01",
		"bred02",
		"bred03",
		"bred04",
		"bred05",
		"dot_left",
		"dot_right",
		"liana",
		"title",
	};
}
