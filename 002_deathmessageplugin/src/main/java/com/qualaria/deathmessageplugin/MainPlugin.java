package com.qualaria.deathmessageplugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MainPlugin extends JavaPlugin implements Listener {
	
	private final String CREEPER = "creeper";
	private final String ZOMBIE = "zombie";
	private final String PIGMEN = "pigman";
	private final String SKELETON = "skeleton";
	private final String SPIDER = "spider";
	private final String GHAST = "ghast";
	private final String GROUND = "ground";
	private final String FELL = "fell";
	private final String DROWNED = "drowned";
	private final String VOID = "void";
	
	private String[] deaths;
	
	@Override
	public void onEnable()
	{
		// Keep this before makeDataFolder, which loops over deaths. The order also sets priority:
		// the last matching keyword wins.
		deaths = new String[] {CREEPER, ZOMBIE, PIGMEN, SKELETON, GHAST, GROUND, DROWNED, VOID, SPIDER, FELL};
		makeDataFolder();
		Bukkit.getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event){		
		Player player = event.getEntity();
		// Lower-cased because every keyword is lower case. The player's name is left out, so a
		// keyword in the name does not match.
		String message = event.getDeathMessage().substring(player.getName().length() + 1).toLowerCase();
		// The name is cut off assuming the message starts with the player's name and then one
		// space.
		String newMessage = event.getDeathMessage();
		
		//Remove the player's name from the default death message.
		String blankMessage = newMessage.substring(player.getName().length() + 1); //+1 to account for the space after the player's name
		
		//If a match is found add the player's name in front of a random death message.
		for(String s : deaths){
			// There is no break, so a later match overwrites an earlier one. Each match also reads
			// its file, which is then thrown away if a later keyword matches too.
			if(message.contains(s)){
				newMessage = player.getName() + " " + getDeathMessage(new File(getDataFolder(), s + ".txt"), blankMessage);
			}
		}

		event.setDeathMessage(newMessage);		
	}
	

	/**
	 * Find a random death message from a file.
	 * @param file The file that contains the various death messages.
	 * @param originalDeathMessage The default death message from the server.
	 * @return Returns a random death message from the given file. If no death message is found then return the original death message.
	 */
	public String getDeathMessage(File file, String originalDeathMessage){
		if(file.exists()){ //Make sure that file exists
			try (FileInputStream fs = new FileInputStream(file);
					BufferedReader br = new BufferedReader(new InputStreamReader(fs))) {
				String lineText;
				// The default message is always one of the choices, so with 3 non-blank lines it
				// stays unchanged 1 time in 4.
				ArrayList<String> lines = new ArrayList<String>();
				
				//Add original death message to the collection
				lines.add(originalDeathMessage);
				
				//Read the text from the file into the collection
				while((lineText = br.readLine()) != null){
					// Blank lines are skipped so an empty message can never be picked.
					if(!lineText.equals("")) //If the line isn't blank then add it to the collection
					lines.add(lineText);
				}
				if(lines.size() != 0){
					//Pick a random number in the collection.
					Random random = new Random();
					int ranInt = random.nextInt(lines.size());
					//Return the contents form that line.					
					return lines.get(ranInt);			
				}
				
			} catch (IOException e) {
				//If an exception is thrown then print it
				System.out.println(e);
			}			
		}
		
		//If nothing else is accessible or went wrong return the default death message.
		return originalDeathMessage;
	}
	
	public void makeDataFolder()
	{
		//Make the plugin folder if it doesn't exist yet.
		File dataFolder = this.getDataFolder();
		if(!dataFolder.exists())
		{
			dataFolder.mkdirs();			
		}                
		
		//Create the files.
		for(String s : deaths){			
			try {
				File deathFile = new File(dataFolder, s + ".txt");				
				// This does nothing if the file exists, so edited message files are kept.
				deathFile.createNewFile(); 				
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
