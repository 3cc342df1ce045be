/*
 * Maps string keys to Android resource ids: challenge and tutorial keys to description and
 * challenge-name string resources, and tutorial keys to instruction layouts. The three maps are
 * built once, when the class is first loaded, and other code looks up values in them by key. A key
 * missing from a map gives null from get.
 */
package com.selsadex.chromino.utils;

import com.google.common.collect.ImmutableMap;

import com.selsadex.chromino.R;

import java.util.Map;

/**
 * Holds only static maps, so no instance is needed.
 */
public class Conversors {

    /**
     * Keys take the form "string_tutorialN" or "string_challengeN"; for example,
     * "string_challenge3" gives the string id of the third challenge description.
     * ImmutableMap.Builder throws on a duplicate key at build, so adding an existing key breaks
     * class initialization.
     */
    public static Map<String, Integer> descriptionConversor =
            new ImmutableMap.Builder<String, Integer>()
            .put("string_tutorial1", R.string.tutorials_description_tutorial01)
            .put("string_tutorial2", R.string.tutorials_description_tutorial02)
            .put("string_tutorial3", R.string.tutorials_description_tutorial03)
            .put("string_tutorial4", R.string.tutorials_description_tutorial04)
            .put("string_tutorial5", R.string.tutorials_description_tutorial05)
            .put("string_tutorial6", R.string.tutorials_description_tutorial06)
            .put("string_challenge1", R.string.challenges_description_challenge01)
            .put("string_challenge2", R.string.challenges_description_challenge02)
            .put("string_challenge3", R.string.challenges_description_challenge03)
            .put("string_challenge4", R.string.challenges_description_challenge04)
            .put("string_challenge5", R.string.challenges_description_challenge05)
            .put("string_challenge6", R.string.challenges_description_challenge06)
            .put("string_challenge7", R.string.challenges_description_challenge07)
            .build();

    /**
     * Covers only the seven challenge keys, so a tutorial key such as "string_tutorial1" returns
     * null here.
     */
    public static Map<String, Integer> nameConversor =
            new ImmutableMap.Builder<String, Integer>()
                    .put("string_challenge1", R.string.challenges_name_challenge01)
                    .put("string_challenge2", R.string.challenges_name_challenge02)
                    .put("string_challenge3", R.string.challenges_name_challenge03)
                    .put("string_challenge4", R.string.challenges_name_challenge04)
                    .put("string_challenge5", R.string.challenges_name_challenge05)
                    .put("string_challenge6", R.string.challenges_name_challenge06)
                    .put("string_challenge7", R.string.challenges_name_challenge07)
                    .build();

    /**
     * Its keys lack the "string_" prefix used by the other two maps, so one key string cannot be
     * looked up in both; for example, "tutorial4" gives the fourth instructions layout.
     */
    public static Map<String, Integer> instructionsConversor =
            new ImmutableMap.Builder<String, Integer>()
                    .put("tutorial1", R.layout.fragment_instructions_tutorial_01)
                    .put("tutorial2", R.layout.fragment_instructions_tutorial_02)
                    .put("tutorial3", R.layout.fragment_instructions_tutorial_03)
                    .put("tutorial4", R.layout.fragment_instructions_tutorial_04)
                    .put("tutorial5", R.layout.fragment_instructions_tutorial_05)
                    .put("tutorial6", R.layout.fragment_instructions_tutorial_06)
                    .build();

}
