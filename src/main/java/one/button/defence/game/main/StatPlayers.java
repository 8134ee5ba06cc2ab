/*
 * Keeps a list of player records, each a two-element list of name and kill count as text, and
 * mirrors the list to one file with Java serialization. The constructor loads the whole list once.
 * Every change through recordNewPlayer or clean rewrites the whole file through save, so the file
 * holds the list as of the last change.
 */
package one.button.defence.game.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Статистика игроков: имя и кол-во убитых врагов, хранится в файле.
 */
public class StatPlayers {

	// Файл статистики.
	private File file;
	// Записи: [имя, кол-во убитых]. Имя может быть null.
	private ArrayList<ArrayList<String>> players = new ArrayList<>();

	// Загружает записи из файла; нет файла - нет записей.
	@SuppressWarnings("unchecked")
	public StatPlayers(String fileName) {
		file = new File(fileName);
		if(!file.exists())
			return;
		try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// If reading or the cast fails, the stack trace is printed and the empty list set at
			// the field stays in place.
			players = (ArrayList<ArrayList<String>>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Добавить запись и сохранить файл.
	public void recordNewPlayer(String name, int kills) {
		ArrayList<String> player = new ArrayList<>();
		player.add(name);
		player.add(Integer.toString(kills));
		players.add(player);
		save();
	}

	/**
	 * Returns the live list, not a copy; changes made through it reach the file only at the next
	 * save.
	 */
	public ArrayList<ArrayList<String>> getPlayers() {
		return players;
	}

	// Очистить записи и файл.
	public void clean() {
		players.clear();
		save();
	}

	private void save() {
		// Truncates and rewrites the file with the full list; a failure only prints the stack
		// trace, and the in-memory list keeps its change.
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(players);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
