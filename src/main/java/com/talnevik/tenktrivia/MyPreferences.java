/*
 * Keeps two integers in a private SharedPreferences file: the current level and a count of tries
 * at it. Each getter stores a default when its key is missing, and each increment reads the stored
 * value, changes it and writes it back with commit, so the int fields only cache the last value
 * read.
 */
package com.talnevik.tenktrivia;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {
    private Context context;
    SharedPreferences sharedPreferences;
    private String myPrefsName="10K_Trivia_Prefs";

    private int gkCurrentLevel=0;
    private int numberOfTries=0;
    private int maxNumberOfTries=2;

    public MyPreferences(Context ctx){
        context=ctx;
        sharedPreferences=context.getSharedPreferences(myPrefsName,Context.MODE_PRIVATE);
    }

    public int getCurrentLevel(){
        // On first use level 1 is written, so later reads and increments start from 1, never 0.
        if(sharedPreferences.contains("GK_Current_Level")){
            gkCurrentLevel=sharedPreferences.getInt("GK_Current_Level",1);
        }else{
            gkCurrentLevel=1;
            saveCurrentLevel(gkCurrentLevel);
        }
        return gkCurrentLevel;
    }
    public void saveCurrentLevel(int currentLevel){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("GK_Current_Level",currentLevel);
        editor.commit();
    }
    public void incrementCurrentLevel(){
        gkCurrentLevel=getCurrentLevel();
        // The level stops at 95: a call at 95 writes 95 again.
        if(gkCurrentLevel<95) {
            gkCurrentLevel++;
        }
        saveCurrentLevel(gkCurrentLevel);
    }

    public int getNumberOfTries(){
        if(sharedPreferences.contains("Number_Of_Tries")){
            numberOfTries=sharedPreferences.getInt("Number_Of_Tries",0);
        }else{
            setNumberOfTries(0);
        }
        return numberOfTries;
    }

    public void setNumberOfTries(int numOfTries){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt("Number_Of_Tries",numOfTries);
        editor.commit();
    }

    public void incrementNumberOfTries(){
        numberOfTries=getNumberOfTries();
        // With maxNumberOfTries at 2 the stored count cycles 0, 1, 2, then back to 0 on the next
        // call.
        if(numberOfTries<maxNumberOfTries){
            numberOfTries++;
            setNumberOfTries(numberOfTries);
        }
        else{
            setNumberOfTries(0);
        }
    }
}
