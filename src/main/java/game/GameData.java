package game;

import unnamed.RmsStore;

/**
 * Record 1 of store "openBomber" holds the short 10000 as a marker, then bestLevel, then
 * lives. A wrong marker deletes the store.
 */
public final class GameData
{
	/**
	 * rms store
	 */
	private RmsStore store;
	
	//volume
	public short volume = 40;
	
	//screen size
	public short screenWidth = 0;
	public short screenHeight = 0;
	
	//draw offset
	public short offsetX = 0;
	public short offsetY = 0;
	
	//key states
	public int keyState = 0;
	public int keyAction = 0;
	public long elapsed = 30;
	public short frameCounter = 0;
	public int frameTime = 0;
	
	public byte lives = 1;
	public byte level = 0;
	
	public byte bestLevel = 0;
	private short savedFlags = 0;

	
	/**
	 * record exists
	 */
	public boolean recordExists = false;
	
	/**
	 * GAME DATA Constructor
	 */
	public GameData()
	{
		store = new RmsStore();
	}	
	
	/**
	 * Accepts only levels up to bestLevel.
	 */
	public final boolean setLevel(int level){
		if(level <= bestLevel){
			this.level = (byte)level;
			return true;
		}
		return false;
	}
	
	
	/**
	 * Save information to RMS
	 */
	public final void save()
	{
		System.out.println("-----------Save start-----------");
		// Hold the stored bestLevel and lives, or -1 when there is no valid record.
		byte savedLevel = -1;
		byte savedLives = -1;
		System.out.println("Open Record Save Data >openBomber , 10000 , "+bestLevel+" , "+lives);
		{
			recordExists = RmsStore.exists("openBomber");
			if(recordExists == false){
				savedLevel = -1;
			}else{
				store.clear();
				store.addShort((short)10000);
				store.addByte(bestLevel);
				store.addByte(lives);
				store.load("openBomber", 1);
				short check = store.getShort(0);
				 if(check==10000)
				 {
					 savedLevel = store.getByte(1);
				 }
				 else
				 {
					RmsStore.deleteStore("openBomber");
					//makes no record
					savedLevel = -1;
				 }
			}
			
			
		}
		
		{
			// Existence is checked again because the first block may have deleted the store.
			recordExists = RmsStore.exists("openBomber");
			if(recordExists == false){
				savedLives = -1;
			}else{
				store.clear();
				store.addShort((short)10000);
				store.addByte(bestLevel);
				store.addByte(lives);
				store.load("openBomber", 1);
				short check = store.getShort(0);
				 if(check==10000)
				 {
					 savedLives = store.getByte(2);
				 }
				 else
				 {
					RmsStore.deleteStore("openBomber");
					//makes no record
					savedLives = -1;
				 }
			}
			
			
		}
		
		//FIRST RECORD
		if(recordExists==false)
		{
			System.out.println("New a Recrod!!");
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestLevel);
			store.addByte(lives);
			store.save("openBomber", 1, recordExists);
		}else if(bestLevel>savedLevel)
		{
			System.out.println("Save in Before Record");
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestLevel);
			store.addByte(lives);
			store.save("openBomber", 1, recordExists);
		}else if(lives!=savedLives){
			System.out.println("Save in Before Record  因為人數有變!!");
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestLevel);
			store.addByte(lives);
			store.save("openBomber", 1, recordExists);
		}
	
		System.out.println("-----------end-----------");
	}
		
	/**
	 * Load information from RMS
	 */
	public final void load()
	{
		System.out.println("-----------Read start-----------");
		//check if is saved?
		recordExists = RmsStore.exists("openBomber");
		if(recordExists)
		{
			// Defaults that stay in place when the marker does not match and the store is deleted.
			bestLevel = 0;
			lives = 5;
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestLevel);
			store.addByte(lives);
			store.load("openBomber", 1);
			short check = store.getShort(0);

			//read
			if(check == 10000)
			{
				bestLevel = store.getByte(1);
				lives = store.getByte(2);
				System.out.println("read Record Data >openBomber , 10000 , "+bestLevel+" , "+lives);
			}
			else
			{
				RmsStore.deleteStore("openBomber");
			}
		}		
		
		System.out.println("-----------End-----------");
	}
}
