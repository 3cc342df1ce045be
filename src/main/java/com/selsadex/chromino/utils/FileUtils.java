/*
 * Reads and writes Challenge lists, single Challenges and UserStatistic as Gson JSON, kept as
 * one-line text files in the app's external files directory, and parses a bundled raw tutorial
 * resource. All file reads and writes go through readFileExt and saveFileExt. Each level catches
 * and logs its own exceptions, so failures appear only in the log, as a null result or an
 * unwritten file. Two AsyncTask inner classes move work off the main thread: GetTutorials parses
 * the raw resource and posts the list on the event bus, and SaveUserStatistics writes the fixed
 * statistics file.
 */
package com.selsadex.chromino.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsadex.chromino.R;
import com.selsadex.chromino.challenges.events.ChallengeListEvent;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.lib.GreenRobotEventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * File name inside the external files directory. readUserStatisticsJson always reads this
     * name, while the write methods take a name from their caller.
     */
    private static final String statisticFile = "estadisticas.txt";

    /**
     * Returns null when reading or parsing throws. The path is resolved under the external files
     * directory, not taken as an absolute path.
     */
    public static Challenge readChallengeJson(Context context, String path) {
        String json;
        Challenge result = null;

        try {

            json = readFileExt(context, path);
            Log.d(TAG, "readChallengeJson - " + json);

            Gson gson = new Gson();
            result = gson.fromJson(json, Challenge.class);

        } catch (Exception e) {
            Log.e(TAG, "readChallengeJson " + e.getMessage());
        }

        return result;
    }

    /**
     * The TypeToken carries the List<Challenge> element type past erasure, so Gson builds
     * Challenge objects instead of maps. The result is assigned to ArrayList, which holds because
     * Gson's default for a List is an ArrayList.
     */
    public static ArrayList<Challenge> readChallengesJson(Context context, String path) {
        String json;
        ArrayList<Challenge> result = null;

        try {

            json = readFileExt(context, path);
            Log.d(TAG, "readChallengeJson - " + json);

            Gson gson = new Gson();
            Type listType = new TypeToken<List<Challenge>>(){}.getType();
            result = gson.fromJson(json, listType);

        } catch (Exception e) {
            Log.e(TAG, "readChallengeJson " + e.getMessage());
        }

        return result;
    }

    /**
     * Same parse as readChallengesJson, but it reads the bundled tutoriales raw resource on the
     * calling thread. Only the first line is read, so the whole JSON array must sit on that line.
     */
    public static ArrayList<Challenge> readChallenges(Context context) {
        String json;
        ArrayList<Challenge> result = null;

        try {
            InputStream io = context.getResources().openRawResource(R.raw.tutoriales);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(io));

            json = bufferedReader.readLine();
            bufferedReader.close();
            Log.d(TAG, "readChallenges - " + json);

            Gson gson = new Gson();

            Type listType = new TypeToken<List<Challenge>>(){}.getType();
            result = gson.fromJson(json, listType);

        } catch (Exception e) {
            Log.e(TAG, "readChallenges " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns null when reading or parsing throws.
     */
    public static UserStatistic readUserStatisticsJson(Context context) {
        String json;
        UserStatistic result = null;

        try {

            json = readFileExt(context, statisticFile);
            Log.d(TAG, "readUserStatisticsJson - " + json);

            Gson gson = new Gson();
            result = gson.fromJson(json, UserStatistic.class);

        } catch (Exception e) {
            Log.e(TAG, "readUserStatisticsJson " + e.getMessage());
        }

        return result;
    }

    /**
     * The statisticFile parameter shadows the field, so the file written is whatever name the
     * caller passes. Only a write to the field's name is read back by readUserStatisticsJson.
     */
    public static void writeUserStatisticsJson(Context context, UserStatistic userStatistic, String statisticFile) {

        try {
            Gson gson = new Gson();
            String json = gson.toJson(userStatistic);

            Log.d(TAG, "writeUserStatisticsJson - " + json);

            saveFileExt(context, json, statisticFile);

        } catch (Exception e) {
            Log.e(TAG, "writeUserStatisticsJson " + e.getMessage());
        }
    }

    /**
     * Replaces the file at path with the challenge as compact single-line JSON, which readFileExt
     * can read back in one line.
     */
    public static void writeChallengeJson(Context context, Challenge challenge, String path) {

        try {
            Gson gson = new Gson();
            String json = gson.toJson(challenge);

            Log.d(TAG, "writeChallengeJson - " + json);

            saveFileExt(context, json, path);

        } catch (Exception e) {
            Log.e(TAG, "writeChallengeJson " + e.getMessage());
        }
    }

    public static void writeChallengesJson(Context context, ArrayList<Challenge> challenges, String path) {

        try {
            Gson gson = new Gson();
            String json = gson.toJson(challenges);

            Log.d(TAG, "writeChallengeJson - " + json);

            saveFileExt(context, json, path);

        } catch (Exception e) {
            Log.e(TAG, "writeChallengeJson " + e.getMessage());
        }
    }

    /**
     * FileWriter opens without append, so earlier content is replaced. If getExternalFilesDir
     * returns null because shared storage is unavailable, the exception is caught and logged and
     * nothing is written.
     */
    private static void saveFileExt(Context context, String texto, String nombreFichero) {
        try {
            File ruta = context.getExternalFilesDir(null);

            File f = new File(ruta.getAbsolutePath(), nombreFichero);
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            bw.append(texto);
            bw.close();

            Log.d(TAG, "saveFileExt " + f.getAbsolutePath());

        }
        catch (Exception e) {
            Log.e(TAG, "saveFileExt " + e.getMessage());
        }
    }

    /**
     * Returns only the file's first line, matching the single-line JSON the writers produce. On
     * any error the error is logged and the initial value is returned; an empty file yields null
     * from readLine.
     */
    private static String readFileExt(Context context, String nombreFichero) {
        String texto = "";

        try {
            File ruta = context.getExternalFilesDir(null);
            File f = new File(ruta.getAbsolutePath(), nombreFichero);

            Log.d(TAG, "readFileExt " + f.getAbsolutePath());

            BufferedReader fin = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

            texto = fin.readLine();
            fin.close();
        }
        catch (Exception ex) {
            Log.e(TAG, "readFileExt " + ex.getMessage());
        }

        return texto;
    }

    /**
     * An instance method because GetTutorials is a non-static inner class. The list arrives later
     * as a ChallengeListEvent, not as a return value.
     */
    public void readTutorials(Context context) {
        new GetTutorials(context).execute();
    }

    /**
     * doInBackground fills resultList on a worker thread, and onPostExecute reads it on the main
     * thread to post the event. The Long result is always 0 and carries nothing.
     */
    private class GetTutorials extends AsyncTask<String, Integer, Long> {

        Context context;
        ArrayList<Challenge> resultList = null;

        public GetTutorials(Context context) {
            this.context = context;
        }

        protected Long doInBackground(String... urls) {
            long result = 0;

            try {
                InputStream io = context.getResources().openRawResource(R.raw.tutoriales);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(io));

                String json = bufferedReader.readLine();
                bufferedReader.close();
                Log.d(TAG, "readChallenges - " + json);

                Gson gson = new Gson();

                Type listType = new TypeToken<List<Challenge>>(){}.getType();
                resultList = gson.fromJson(json, listType);

            }
            catch (Exception e) {
                Log.e(TAG, "readChallenges " + e.getMessage());
            }


            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {
            Log.d(TAG, "getAllCategories - " + resultList.size());

            GreenRobotEventBus eventBus = GreenRobotEventBus.getInstance();

            ChallengeListEvent event = new ChallengeListEvent();
            event.setEventType(3);
            event.setChallenges(resultList);
            eventBus.post(event);
        }
    }

    /**
     * Fire-and-forget: the write runs on a background thread, and since onPostExecute is empty the
     * caller gets no completion signal.
     */
    public void saveUserStatistics(Context context, UserStatistic userStatistic) {
        new SaveUserStatistics(context, userStatistic).execute();
    }

    private class SaveUserStatistics extends AsyncTask<String, Integer, Long> {

        Context context;
        UserStatistic userStatistic;

        public SaveUserStatistics(Context context, UserStatistic userStatistic) {
            this.context = context;
            this.userStatistic = userStatistic;
        }

        protected Long doInBackground(String... urls) {
            long result = 0;

            try {
                // Passes the statisticFile field, so readUserStatisticsJson reads back this same
                // file.
                FileUtils.writeUserStatisticsJson(context, userStatistic, statisticFile);
            }
            catch (Exception e) {
                Log.e(TAG, "SaveUserStatistics " + e.getMessage());
            }


            return result;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {

        }
    }
}
