/*
 * A one-button artillery defence game. The single input first fixes a sweeping cannon angle, then
 * a sweeping launch speed, after which the gun reloads. Each updateLoop tick advances these parts
 * in order: the gun state machine, the player's balls against tanks, bonus boxes and the scene
 * edge, enemy bullets against the wall, shield and base, a level state machine, the countdown
 * timers and the end-of-game checks. The level machine alternates one-tick PREPARE steps that
 * spawn tanks and bonus boxes with play steps that advance once a kill threshold is passed.
 * renderer draws the same shared fields every frame, and processInput only stores the button flag
 * that the next update reads. newGame builds gameScene, base and gunFigure, which both updateLoop
 * and renderer dereference.
 */
package one.button.defence.game.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JOptionPane;

import one.button.defence.game.sprites.BackgroundSprite;
import one.button.defence.game.sprites.BonusSprite;
import one.button.defence.game.sprites.BooSprite;
import one.button.defence.game.sprites.BossSprite;
import one.button.defence.game.sprites.BulletSprite;
import one.button.defence.game.sprites.ForceField;
import one.button.defence.game.sprites.GunSprite;
import one.button.defence.game.sprites.HqSprite;
import one.button.defence.game.sprites.TankSprite;
import one.button.defence.game.sprites.WallSprite;
import one.button.defence.game.units.BlueTank;
import one.button.defence.game.units.Bonus;
import one.button.defence.game.units.Boss;
import one.button.defence.game.units.TankUnit;
import one.button.defence.game.units.Unit;
import one.button.defence.util.AchievBoard;
import one.button.defence.util.DefMain;
import one.button.defence.util.Figure;
import one.button.defence.util.PlayRecord;
import one.button.defence.util.PointDouble;
import one.button.defence.util.SkyBox;
import one.button.defence.util.StartMenu;

/**
 * 
 * Игра "One Button Defence".
 *
 */
public class Main extends DefMain {

	// Типы бонусов.
	private static final String BONUS_WALL = "П";
	private static final String BONUS_REPAIR = "R";
	private static final String BONUS_BALL_2 = "2";
	private static final String BONUS_BALL_3 = "3";
	private static final String BONUS_BALL_5 = "5";
	private static final String BONUS_RANDOM = "?";
	private static final String BONUS_FAST = "C";
	private static final String BONUS_SLOW = "Ч";
	private static final String BONUS_FORCE_FIELD = "O";
	// Время действия бонуса.
	private static final int TIME_SLOW_RELOAD = 450;
	/**
	 * Like the slow value above, this is counted in updateLoop calls: timeBonusReload drops by one
	 * per tick. renderer divides by whichever constant matches the active bonus to size its pie.
	 */
	private static final int TIME_FAST_RELOAD = 900;
	// Шрифт информации.
	private Font infoFont = new Font("TimesRoman", Font.BOLD, 20);
	// Состояние кнопки.
	private boolean isAction = false;
	// Статистика.
	private StatPlayers statPlayers = new StatPlayers("data.000");
	// Экран рекорда
	private PlayRecord playRecord = new PlayRecord(statPlayers);
	// Доска достижений.
	private AchievBoard achievBoard = new AchievBoard();
	// Стартовое меню.
	private StartMenu startMenu = new StartMenu();
	// Коллекция "взрывов".
	private ArrayList<Unit> boos = new ArrayList<Unit>();
	// Коллекция "танков" противника.
	private ArrayList<Unit> tanks = new ArrayList<Unit>();
	// Коллекция "пуль".
	private ArrayList<Figure> bullets = new ArrayList<Figure>();
	// Коллекция "пуль игрока".
	private ArrayList<Figure> balls = new ArrayList<Figure>();
	// Коллекция бонусный.
	private ArrayList<Bonus> bonusBoxes = new ArrayList<Bonus>();
	// Стена (бонус).
	private Figure wallFigure = null;
	// Своя база.
	private Unit base = null;
	// Силовой щит.
	private Unit forceField = null;
	// Игропое поле.
	private Figure gameScene = null;
	// Пушка.
	private Figure gunFigure = null;
	// Состояние пушки.
	private GunState gunState = GunState.SET_ALPHA;
	// Угол наклона
	private double alphaGun = 0;
	// Сила (скорость) выстрела
	private double powerGun = 0;
	// Счетчик перезарядки.
	private int countReload = 0;
	// Предел перезарядки
	private int limitReload = 30;
	// Шаг А пушки.
	private double stepAlphaGun = 0;
	// Шаг "скорости" пушки.
	private double stepPowGun = 0;
	// Коэфф. А алфа
	private int kA = 1;
	// Коэфф. Скорость(pow)
	private int kPow = 1;
	// Граничный максимальный угол.
	private double maxAlpha = 0;
	// Граничная скорость.
	private double maxPower = 0;
	// Граничный минимальный угол.
	private double minAlpha = 0;
	// Граничная минимальная скорость.
	private double minPower = 0;
	// Гравитация.
	private double gravity = 0;
	// Кол-во убитых врагов.
	private int kills = 0;
	// Макс. энергия базы.
	private int maxEnergy = 0;
	// Обозначение уровня.
	private LevelState level = LevelState.PREPARE_LVL_1;
	// Кол-во снарядов за выстрел
	private int ballPower = 1;
	// Время действия
	private int timeBallPower = 0;
	/**
	 * Lifetime in ticks of a multi-ball bonus, and also the divisor for its pie in renderer; 450
	 * left of 900 draws a half circle.
	 */
	private final int maxTimeBallPower = 900;
	// Кол-во падений бонуса
	private int countBonus = 0;
	// Кол-во тактов, в течении которых будет висеть бонус.
	private final int timeLiveBonus = 450;
	// Оставшееся время действия бонуса перезарядки.
	private int timeBonusReload = 0;
	// Стандартное время перезарядки.
	private final int stdLimitReload = 30;
	// Предел щита
	private final int maxForceField = 5;

	// Конструктор.
	public Main(String propertiesFile) {
		super(propertiesFile);
	}
	
	// Задать исходное состояние пушек и всего экрана поле.
	private void newGame(){
		
		// Вытаскиваем значения из настроечного файла.
		int windowW = Integer.valueOf(properties.getProperty("WindowWidth"));
		int windowH = Integer.valueOf(properties.getProperty("WindowHeight"));
		// Only BaseEnergy has a default here, so WindowWidth, WindowHeight, StepV, StepA, MaxA,
		// MaxV, MinA, MinV and G must all be present; a missing key makes valueOf throw before any
		// state is reset.
		stepPowGun = Double.valueOf(properties.getProperty("StepV"));
		stepAlphaGun = Double.valueOf(properties.getProperty("StepA"));
		maxAlpha = Double.valueOf(properties.getProperty("MaxA"));
		maxPower = Double.valueOf(properties.getProperty("MaxV"));
		minAlpha = Double.valueOf(properties.getProperty("MinA"));
		minPower = Double.valueOf(properties.getProperty("MinV"));
		gravity = Double.valueOf(properties.getProperty("G"));
		// renderer divides base energy by maxEnergy, so this must not be 0.
		maxEnergy = Integer.valueOf(properties.getProperty("BaseEnergy", "50"));
		
		// Перезапускаем переменные.
		level = LevelState.PREPARE_LVL_1;
		// kills, the level and the bonus and reload timers all restart, so nothing carries over
		// from the previous game; kA and kPow keep whatever sweep direction they had.
		kills = 0;
		countReload = 0;
		countBonus = 0;
		ballPower = 1;
		timeBallPower = 0;
		limitReload = stdLimitReload;
		gunState = GunState.SET_ALPHA;
		alphaGun = minAlpha;
		powerGun = minPower;
		wallFigure = null;
		forceField = null;
		
		// Инициализация игрового поля.
		gameScene = new SkyBox(
				new PointDouble(windowW / 2,  windowH / 2),
				new PointDouble(),
				new PointDouble(),
				new Dimension(windowW,  windowH));
		
		// Treating positions as centres, as the SkyBox at half the window size does, height 110 at
		// windowH - 65 puts the base's bottom at windowH - 10. That is the same ground line used
		// for tanks, the wall and the bonus boxes.
		Figure figureBase = new Figure(new PointDouble(60, windowH - 65),
				new PointDouble(),
				new PointDouble(),
				new Dimension(100, 110));
		
		base = new Unit(figureBase);
		base.setEnergy(maxEnergy);
		
		// Player balls spawn at an offset from this position, so moving the gun also moves where
		// shots start.
		gunFigure = new Figure(new PointDouble(15, windowH - 25),
				new PointDouble(),
				new PointDouble(),
				new Dimension(50, 50));
		// Очищаем коллекции.
		bullets.clear();
		// Leftover balls, bullets, tanks, boxes or explosions from an earlier game would otherwise
		// keep moving and colliding in the new one.
		balls.clear();
		tanks.clear();
		bonusBoxes.clear();
		boos.clear();
	}
	// Проиграть звук из ресурса
	private void playSounds(String filename) {
        // A new Clip is opened for every call and closed once it stops; the stream is closed when
        // the clip has read it. Any failure is only printed, and the game goes on without the sound.
        try (InputStream inputStream = Main.class.getResourceAsStream(filename);
             AudioInputStream audioIn = AudioSystem.getAudioInputStream(new BufferedInputStream(inputStream))) {
            Clip clip = AudioSystem.getClip();
            clip.addLineListener(e -> {
                if (e.getType() == LineEvent.Type.STOP)
                    clip.close();
            });
            clip.open(audioIn);
            clip.start();
          } catch (Exception e) {
            e.printStackTrace();
          }
    }

	@Override
	public void startup() {
		super.startup();
		// Инициализация стартового меню.
		startMenu.addSelect("Новая Игра", e -> {
			// The state is switched first and newGame then rebuilds every game field, while
			// "Продолжить" switches without it, keeping the paused game as it was.
			changeStateTo(GameState.GAME_ROOM.ordinal());
			newGame();
		});
		startMenu.addSelect("Продолжить", e -> { 
			changeStateTo(GameState.GAME_ROOM.ordinal());
		});
		// Index 1 is "Продолжить", the second item added. It is switched with true here and when a
		// game ends, and with false in processInput when the player leaves a running game.
		startMenu.offButtonByIndex(1, true);
		startMenu.addSelect("Статистика", e -> {
			changeStateTo(GameState.STAT_SCREEN.ordinal());
		});
		startMenu.addSelect("Выход", e -> { 
			System.exit(0);
		});
		startMenu.setTitleString("One Button Defence");
		// Инициализация экрана рекорда
		playRecord.setAction(e -> { 
			changeStateTo(GameState.TITLE_SCREEN.ordinal());
		});
		
		// Maps state ordinals to the screens drawn for them; the title menu is shown first, via
		// the changeStateTo below.
		putVisualState(GameState.TITLE_SCREEN.ordinal(), startMenu);
		putVisualState(GameState.STAT_SCREEN.ordinal(), playRecord);
		
		changeStateTo(GameState.TITLE_SCREEN.ordinal());
	}

	@Override
	public void updateLoop(double delta) {
		// Обрабатываем пушку.
		if(gunState == GunState.SET_ALPHA){
			// Пользователь подтвердил построение угла *alpha.
			if(isAction){
				// A press during the angle sweep freezes alphaGun at its current value, and the
				// next ticks sweep the power instead.
				gunState = GunState.SET_POWER;
			} else {
				// Изменяем угол наклона.
				alphaGun += kA * stepAlphaGun * delta;
				// Зафиксировать верхнюю границу угла *alphaGun.
				if(Double.compare(alphaGun, maxAlpha) > 0){
					alphaGun = maxAlpha;
					// Clamp, then reverse the sweep, so the angle bounces between the limits. With
					// min 0, max 90, step 2 and delta 1, a value of 89 would become 91, so it is
					// held at 90 and the next tick gives 88.
					kA = -kA;
				}
				// Зафиксировать нижнюю границу угла *alphaGun.
				if(Double.compare(alphaGun, minAlpha) < 0){
					alphaGun = minAlpha;
					kA = -kA;
				}
			}
		} else if(gunState == GunState.SET_POWER){
			// Пользователь подтвердил построение силы *powerGun.
			if(isAction){
				// Создать пулю и выпулить ее
				for(int i = 0; i < ballPower; i++){
					// Degrees to radians, with each extra ball fanned 4 degrees higher: at alpha
					// 30 with ballPower 3 the shots leave at 30, 34 and 38 degrees.
					double angle = Math.PI * (alphaGun + i * 4) / 180;
					PointDouble o = gunFigure.getPosition();
					double dx = 40 * Math.cos(angle);
					// The spawn point is 40 px along the barrel and 10 px lower. sin is negated
					// because screen y grows downward, so a positive angle aims up.
					double dy = -40 * Math.sin(angle) + 10;
					// Velocity is split along the angle, and gravity is a constant downward
					// acceleration on y only.
					Figure ball = new Figure(
										   new PointDouble(o.x + dx, o.y + dy),
										   new PointDouble(powerGun * Math.cos(angle), -powerGun * Math.sin(angle)),
										   new PointDouble(0, gravity),
										   new Dimension(10, 10));
					balls.add(ball);
				}

				// Only power restarts from its minimum; alphaGun is kept, so the next angle sweep
				// continues from the last shot's angle.
				powerGun = minPower;
				gunState = GunState.RELOADING;
			} else {
				// Изменять силу (скорость) *powerGun.
				powerGun += kPow * stepPowGun * delta;
				// Ограничить верхнюю границу *powerGun.
				if(Double.compare(powerGun, maxPower) > 0){
					powerGun = maxPower;
					kPow = -kPow;
				}
				// Зафиксировать нижнюю границу *powerGun.
				if(Double.compare(powerGun, minPower) < 0){
					powerGun = minPower;
					kPow = -kPow;
				}
			}

		} else if(gunState == GunState.RELOADING){
			// Состояние ожидания перезаряда пушки.
			countReload++;
			// The count wraps to 0 after limitReload increments, so reloading lasts limitReload
			// ticks: 30 normally, 90 with the slow bonus, 15 with the fast one. If limitReload
			// shrinks mid-reload, the modulo carries the count on; for example 51 % 30 gives 21.
			countReload %= limitReload;
			// Пушка готова к выстрелу.
			if(countReload == 0){
				gunState = GunState.SET_ALPHA;
			}
		}
		// Сразу обработать бонусы.
		bonusBoxes.forEach(u -> u.doAction(delta));
		// Обработка пуль игрока.
		Iterator<Figure> iteratorBalls = balls.iterator();
		while(iteratorBalls.hasNext()){
			Figure ball = iteratorBalls.next();
			ball.move(delta);
			// Пуля уже удалена из коллекции.
			boolean removed = false;
			// Сталкновения с танками противника.
			for(Unit unit: tanks){
				// Наносим урон, если столкновение.
				if(ball.collision(unit.getFigure())){
					// A hit that would bring energy to exactly 0 marks the tank dead, counts a
					// kill and takes the last point, so a second ball in the same tick counts no
					// second kill. Otherwise one point is taken, so a tank with energy 2 needs two
					// hits. Dead tanks are dropped by removeIf on the next level tick.
					if(unit.getEnergy() - 1 == 0){
						unit.setAlive(false);
						unit.setEnergy(0);
						kills++;
					} else {
						unit.setEnergy(unit.getEnergy() - 1);
					}
					
					// Добавляем взрыв на месте попадания
					Unit boo = new Unit( new Figure(ball.getPosition(), new PointDouble(), new PointDouble(), new Dimension()));
					// An explosion lives 5 ticks, because boos.removeIf takes one point per tick
					// and drops it at 0.
					boo.setEnergy(5);
					boos.add(boo);
					// Уничтожаем пулю
					if(!removed){
						// Iterator.remove may run only once per next(). The flag stops a ball that
						// overlaps two tanks, or a tank and the edge, from removing itself twice,
						// which would throw IllegalStateException. The ball still damages every
						// tank it touches this tick.
						iteratorBalls.remove();
						removed = true;
					}
					playSounds("Explosion.wav");
				}
			}
			// Cбор бонусов.
			for(Bonus bon: bonusBoxes){
				// Collecting does not remove the ball, so one shot can gather several boxes and
				// still hit a tank. The box is only marked dead; the removeIf near the end of the
				// tick drops it.
				if(ball.collision(bon.getFigure())){
					bon.setAlive(false);
					// A wall bonus caught while a wall exists is used up with no effect. The new
					// wall stands 25 px right of the base's right edge, and its centre is 75 px
					// (half its 150 height) above the ground line.
					if(bon.getStrType().equals(BONUS_WALL) && wallFigure == null){
						int x = (int)(base.getFigure().getRect().getX() + 
								base.getFigure().getRect().getWidth() + 25);
						wallFigure = new Figure(
								new PointDouble(x, gameScene.getSize().height - 10 - 75),
								new PointDouble(),
								new PointDouble(),
								new Dimension(25, 150));
					}
					else if(bon.getStrType().equals(BONUS_REPAIR))
						base.setEnergy(maxEnergy);
					else if(bon.getStrType().equals(BONUS_BALL_2)){
						// Multi-ball replaces rather than adds: a 2 caught during a 5 lowers the
						// count to 2 and restarts the 900-tick timer.
						ballPower = 2;
						timeBallPower = maxTimeBallPower;
					}
					else if(bon.getStrType().equals(BONUS_BALL_3)){
						ballPower = 3;
						timeBallPower = maxTimeBallPower;
					}
					else if(bon.getStrType().equals(BONUS_BALL_5)) {
						ballPower = 5;
						timeBallPower = maxTimeBallPower;
					}
					else if(bon.getStrType().equals(BONUS_SLOW)) {
						// Пустили Черепаху
						timeBonusReload = TIME_SLOW_RELOAD;
						// Slow and fast share timeBonusReload and limitReload, so the last one
						// caught wins. Here reload becomes 90 ticks for 450 ticks.
						limitReload = 90;
					}
					else if(bon.getStrType().equals(BONUS_FAST)) {
						// Включен cупермен
						timeBonusReload = TIME_FAST_RELOAD;
						limitReload = 15;
					} else if(bon.getStrType().equals(BONUS_FORCE_FIELD)) {
						// The shield reuses the base's figure, so any bullet that would hit the
						// base hits the shield first while it exists. Its energy is
						// maxForceField, which the renderer uses for the percentage.
						forceField = new Unit(base.getFigure());
						forceField.setEnergy(maxForceField);
					}
					// This sound plays for every bonus type, including a wall bonus that had no
					// effect.
					playSounds("Achieve.wav");
				}
			}
			// Пуля игрока уничтожается при столкновении с границей игрового поля.
			if(gameScene.collision(ball)){
				// The explosion point is stepped back by one velocity step, toward where the ball
				// came from, so it shows at the edge rather than past it.
				PointDouble v = ball.getVelocity().multiply(-1);
				PointDouble pos = ball.getPosition();
				pos.translate(v);
				// Добавляем взрыв на месте попадания
				Unit boo = new Unit( new Figure(pos, new PointDouble(), new PointDouble(), new Dimension()));
				boo.setEnergy(5);
				boos.add(boo);
				// Уничтожаем пулю
				if(!removed){
					iteratorBalls.remove();
					removed = true;
				}
				playSounds("Explosion.wav");
			}
		}
		
		// Обработка пуль противника.
		Iterator<Figure> iteratorBullets = bullets.iterator();
		while(iteratorBullets.hasNext()){
			Figure bullet = iteratorBullets.next();
			// Изменяем координаты.
			bullet.move(delta);
			// Столкновение пуля со стеной.
			if(wallFigure != null && bullet.collision(wallFigure)){
				// The else-if chain tests wall, then shield, then base, then edge, so each bullet
				// is removed at most once. The wall absorbs a single bullet and is gone.
				iteratorBullets.remove();
				playSounds("Destroy.wav");
				wallFigure = null;
				// Столкновение пуля с силовым щитом.
			}else if(forceField != null && 
					bullet.collision(forceField.getFigure())){
				Unit boo = new Unit( new Figure(bullet.getPosition(), new PointDouble(), new PointDouble(), new Dimension()));
				boo.setEnergy(5);
				boos.add(boo);
				// Five shield hits (maxForceField) clear it. Because the shield is checked before
				// the base on the same figure, the base takes no damage while the shield exists.
				forceField.setEnergy(forceField.getEnergy() - 1);
				iteratorBullets.remove();
				playSounds("Explosion.wav");
				if(forceField.getEnergy() <= 0)
					forceField = null;
				// При попадании вражеской пули, наносим повр. на базу.
			} else if(bullet.collision(base.getFigure())){
				Unit boo = new Unit( new Figure(bullet.getPosition(), new PointDouble(), new PointDouble(), new Dimension()));
				boo.setEnergy(5);
				boos.add(boo);
				// Each hit takes one point; the game-over check at the end of this method ends the
				// game at 0 or below.
				base.setEnergy(base.getEnergy() - 1);
				iteratorBullets.remove();
				playSounds("Destroy.wav");
			} else if(gameScene.collision(bullet)){
				// Если пуля столкнулась с границей игрового поля, то удаляем ее.
				iteratorBullets.remove();
				playSounds("Explosion.wav");
			}
			
		}
		
		// Обработка объектов(танков).
		switch(level){
		// Подготовка к уровню 1.
		case PREPARE_LVL_1:
			// Spawned 150 px beyond the right edge and moving left. Its y puts the bottom of a 50
			// px tall tank on the ground line at height - 10.
			Figure figure = new Figure(
				new PointDouble(
						gameScene.getSize().width + 150,
						gameScene.getSize().height - 25 - 10),
						new PointDouble(-2, 0),
						new PointDouble(),
						new Dimension(100, 50));
			Unit tank = new TankUnit(
					figure,
					gameScene.getSize().width,
					Double.valueOf(properties.getProperty("BulletLvl1", "1")));
			tank.setEnergy(1);
			tanks.add(tank);

			// Each PREPARE step runs for exactly one tick to spawn, then hands over to its play
			// step.
			level = LevelState.LVL_1;
			break;
		// Уровень 1.
		case LVL_1:
			// Убираем умерших.
			tanks.removeIf(u -> !u.isAlive()); 
			// Обрабатываем выстреливших.
			tanks.forEach(u -> {
				u.doAction(delta);
				bullets.addAll(u.genFigures());
			});
			// Если победил, переход на следующий уровень.
			if(tanks.isEmpty()){
				// One tank per wave, re-spawned until kills exceeds 5, so level 1 needs at least
				// six kills.
				if(kills > 5)
					level = LevelState.PREPARE_LVL_2;
				else
					level = LevelState.PREPARE_LVL_1;
			}
			break;
		// Подготовка к уровню 2.
		case PREPARE_LVL_2:
			
			figure = new Figure(
					new PointDouble(
							gameScene.getSize().width + 150,
							gameScene.getSize().height - 25 - 10),
							new PointDouble(-1, 0),
							new PointDouble(),
							new Dimension(100, 50));
			Unit tank1 = new BlueTank(
					figure,
					gameScene.getSize().width,
						Double.valueOf(properties.getProperty("BulletLvl1", "1")),
						2);
			// The BlueTank has energy 2, so it needs two hits.
			tank1.setEnergy(2);
			
			Figure figure2 = new Figure(
					new PointDouble(
							gameScene.getSize().width + 300,
							gameScene.getSize().height - 25 - 10),
							new PointDouble(-1, 0),
							new PointDouble(),
							new Dimension(100, 50));
			Unit tank2 = new TankUnit(
					figure2,
					gameScene.getSize().width,
						Double.valueOf(properties.getProperty("BulletLvl1", "1")));
			tank2.setEnergy(1);

			tanks.add(tank1);
			tanks.add(tank2);
			
			// Генерируем бонус.
			if(wallFigure == null && countBonus < 3){
			
				Figure bonus = new Figure(
						new PointDouble(gameScene.getSize().width / 3, -40),
						new PointDouble(0, 3.5),
						new PointDouble(0, 0),
						new Dimension(20, 20));
				Bonus bon = new Bonus(
						bonus,
						gameScene.getSize().height - 10,
						BONUS_WALL);
				// A box lives timeLiveBonus * 2 = 900 ticks, counted down near the end of each
				// tick.
				bon.setEnergy(timeLiveBonus * 2);
				bonusBoxes.add(bon);
				countBonus++;
			}
			level = LevelState.LVL_2;
			break;
	
		case LVL_2:
			tanks.removeIf(u -> !u.isAlive()); // Убираем умерших.
			
			// Обрабатываем выстреливших.
			tanks.forEach(u -> {
				u.doAction(delta);
				bullets.addAll(u.genFigures());
			});
			if(tanks.isEmpty()){
				if(kills > 15) {
					level = LevelState.PREPARE_LVL_3;
					// countBonus is reset so the next level's cap counts only its own drops; the
					// same happens at levels 4 and 5.
					countBonus = 0;
				}
				else
					level = LevelState.PREPARE_LVL_2;
			}
			break;
		case PREPARE_LVL_3:
			// Добавляем танки.
			for(int i = 0; i < 3; i++){
				// Three blue tanks spaced 150 px apart, the first starting exactly at the right
				// edge.
				figure = new Figure(
						new PointDouble(
								gameScene.getSize().width + 150 * i,
								gameScene.getSize().height - 25 - 10),
								new PointDouble(-1, 0),
								new PointDouble(),
								new Dimension(100, 50));
				tank1 = new BlueTank(
						figure,
						gameScene.getSize().width,
							Double.valueOf(properties.getProperty("BulletLvl1", "1")),
							2);
				tank1.setEnergy(2);
				tanks.add(tank1);
			}
			
			// A batch of three is dropped only if no box remains and fewer than six batches have
			// fallen this level; here countBonus counts batches, not boxes.
			if(countBonus < 6 && bonusBoxes.isEmpty()) {
				String[] bonusTypes = {BONUS_WALL, BONUS_REPAIR, BONUS_BALL_2, BONUS_BALL_3};
				for(int i = 0; i < 3; i++) {
					// nextInt's upper bound is exclusive, so every index into bonusTypes is valid.
					int rnd = ThreadLocalRandom.current().nextInt(0, bonusTypes.length);
					Figure bonus = new Figure(
							new PointDouble(gameScene.getSize().width / 3 + 80 * i, -100 - i*gameScene.getSize().height),
							new PointDouble(0, 3.5),
							new PointDouble(0, 0),
							new Dimension(20, 20));
					Bonus bon = new Bonus(
							bonus,
							gameScene.getSize().height - 10,
							bonusTypes[rnd]);
					// Box i starts i screen heights higher, and so reaches the field later; its
					// lifetime of 1350, 2700 or 4050 ticks grows with i to match.
					bon.setEnergy(timeLiveBonus * (i + 1) * 3);
					bonusBoxes.add(bon);
				}
				countBonus++;
			}
			
			level = LevelState.LVL_3;
			break;
		case LVL_3:
			tanks.removeIf(u -> !u.isAlive()); // Убираем умерших.
			// Обрабатываем выстреливших.
			tanks.forEach(u -> {
				u.doAction(delta);
				bullets.addAll(u.genFigures());
			});
			if(tanks.isEmpty()){
				if(kills > 30) {
					level = LevelState.PREPARE_LVL_4;
					countBonus = 0;
				}
				else
					level = LevelState.PREPARE_LVL_3;
			}
			break;
		case PREPARE_LVL_4:
			for(int i = 0; i < 5; i++) {
				// Five red tanks spaced a quarter width apart from the right edge. In the TankUnit
				// argument, i * 200 / 2 evaluates to i * 100.
				int x = gameScene.getSize().width + gameScene.getSize().width / 4 * i;
				int y = gameScene.getSize().height - 25 - 10;
				Figure tankFigure = new Figure(
							new PointDouble(x, y),
							new PointDouble(-1.5, 0),
							new PointDouble(),
							new Dimension(100, 50));
				Unit tankUnit = new TankUnit(tankFigure, gameScene.getSize().width + i * 200 / 2, -7);
				tankUnit.setEnergy(1);
				tanks.add(tankUnit);
			}
			
			for(int i = 0; i < 5; i++) {
				// The blue group starts three quarter-widths further right than the red one and
				// moves slower, at 0.7 against 1.5, so it arrives after the red tanks.
				int x = gameScene.getSize().width + gameScene.getSize().width / 4 * (3 + i);
				int y = gameScene.getSize().height - 25 - 10;
				Figure tankFigure = new Figure(
							new PointDouble(x, y),
							new PointDouble(-0.7, 0),
							new PointDouble(),
							new Dimension(100, 50));
				Unit tankUnit = new BlueTank(tankFigure, gameScene.getSize().width + i * 200 / 2, -7, 2);
				tankUnit.setEnergy(2);
				tanks.add(tankUnit);
			}
			
			// There is no emptiness check here, unlike level 3, so each wave adds four boxes even
			// if earlier ones are still falling.
			if(countBonus < 12) {
				// Добавляем бонусы
				String[] bonusTypes = {BONUS_WALL, BONUS_REPAIR, BONUS_BALL_2, BONUS_BALL_3, BONUS_FAST, BONUS_SLOW};
				for(int i = 0; i < 4; i++) {
					int rnd = ThreadLocalRandom.current().nextInt(0, bonusTypes.length);
					// Box x is random in [width / 4, 3 * width / 4).
					int bonusX = ThreadLocalRandom.current().nextInt(gameScene.getSize().width / 4, 3 * gameScene.getSize().width / 4);
					Figure bonus = new Figure(
							new PointDouble(bonusX, -150 - i*gameScene.getSize().height),
							new PointDouble(0, 3),
							new PointDouble(0, 0),
							new Dimension(20, 20));
					Bonus bon = new Bonus(
							bonus,
							gameScene.getSize().height - 10,
							bonusTypes[rnd]);
					bon.setEnergy(timeLiveBonus * (i + 1) * 3);
					bonusBoxes.add(bon);
				}

				countBonus++;
			}
			level = LevelState.LVL_4;
			break;
		case LVL_4:
			tanks.removeIf(u -> !u.isAlive()); // Убираем умерших.
			// Обрабатываем выстреливших.
			tanks.forEach(u -> {
				u.doAction(delta);
				bullets.addAll(u.genFigures());
			});
			if(tanks.isEmpty()){
				if(kills > 60) {
					level = LevelState.PREPARE_LVL_5;
					countBonus = 0;
				}
				else
					level = LevelState.PREPARE_LVL_4;
			}
			break;
		case PREPARE_LVL_5:
			for(int i = 0; i < 15; i++) {
				int x = gameScene.getSize().width + gameScene.getSize().width / 4 * (i);
				int y = gameScene.getSize().height - 25 - 10;
				Figure tankFigure = new Figure(
							new PointDouble(x, y),
							new PointDouble(-1, 0),
							new PointDouble(),
							new Dimension(100, 50));
				Unit tankUnit = null;
				// Even indices are blue with energy 2 and odd ones red with energy 1: eight blue
				// and seven red. i % 5 * 200 / 2 yields 0, 100, 200, 300, 400, then repeats.
				if(i % 2 == 0) {
					tankUnit = new BlueTank(tankFigure, gameScene.getSize().width + i % 5 * 200 / 2, -8, 2);
					tankUnit.setEnergy(2);
				}	else {
					tankUnit = new TankUnit(tankFigure, gameScene.getSize().width + i % 5 * 200 / 2, -8);
					tankUnit.setEnergy(1);
				}
				tanks.add(tankUnit);
			}
			
			// Up to 24 waves here each drop eight random boxes, and this list adds the five-ball
			// and shield bonuses.
			if(countBonus < 24) {
				// Добавляем бонусы
				String[] bonusTypes = {BONUS_WALL, BONUS_REPAIR, BONUS_BALL_5, BONUS_BALL_3, BONUS_FAST, BONUS_SLOW, BONUS_FORCE_FIELD};
				for(int i = 0; i < 8; i++) {
					int rnd = ThreadLocalRandom.current().nextInt(0, bonusTypes.length);
					int bonusX = ThreadLocalRandom.current().nextInt(gameScene.getSize().width / 4, 3 * gameScene.getSize().width / 4);
					Figure bonus = new Figure(
							new PointDouble(bonusX, -150 - i*gameScene.getSize().height),
							new PointDouble(0, 3),
							new PointDouble(0, 0),
							new Dimension(20, 20));
					Bonus bon = new Bonus(
							bonus,
							gameScene.getSize().height - 10,
							bonusTypes[rnd]);
					bon.setEnergy(timeLiveBonus * (i + 1) * 3);
					bonusBoxes.add(bon);
				}
				countBonus++;
			}
			
			level = LevelState.LVL_5;
			break;
		case LVL_5:
			tanks.removeIf(u -> !u.isAlive()); // Убираем умерших.
			// Обрабатываем выстреливших.
			tanks.forEach(u -> {
				u.doAction(delta);
				bullets.addAll(u.genFigures());
			});
			if(tanks.isEmpty()){
				if(kills > 90) {
					level = LevelState.PREPARE_FINAL;
					countBonus = 0;
				}
				else
					level = LevelState.PREPARE_LVL_5;
			}
			break;
		case PREPARE_FINAL:
			// With height 75, y at height - 37 - 10 puts the boss's bottom about on the same
			// ground line as the tanks.
			int x = gameScene.getSize().width + gameScene.getSize().width / 4;
			int y = gameScene.getSize().height - 37 - 10;

			Figure tankFigure = new Figure(
						new PointDouble(x, y),
						new PointDouble(-1, 0),
						new PointDouble(),
						new Dimension(150, 75));
			Unit tankUnit = new Boss(tankFigure, 30, gameScene.getSize().width, gravity);
			// renderer divides by a literal 30 for the boss bar, so a different starting energy
			// needs that divisor changed too.
			tankUnit.setEnergy(30);
			tanks.add(tankUnit);
			
			level = LevelState.FINAL_BOSS;
			break;
		case FINAL_BOSS:
			tanks.removeIf(u -> !u.isAlive()); // Убираем умерших.
			// Обрабатываем выстреливших.
			tanks.forEach(u -> {
				u.doAction(delta);
				bullets.addAll(u.genFigures());
			});
			// Eight new boxes fall whenever none remain, over the narrower range [width / 4, width
			// / 2). countBonus still counts up but is not checked in this state.
			if(bonusBoxes.isEmpty()) {
				// Добавляем бонусы
				String[] bonusTypes = {BONUS_WALL, BONUS_REPAIR, BONUS_BALL_5, BONUS_BALL_3, BONUS_FAST, BONUS_SLOW, BONUS_FORCE_FIELD};
				for(int i = 0; i < 8; i++) {
					int rnd = ThreadLocalRandom.current().nextInt(0, bonusTypes.length);
					int bonusX = ThreadLocalRandom.current().nextInt(gameScene.getSize().width / 4, 2 * gameScene.getSize().width / 4);
					Figure bonus = new Figure(
							new PointDouble(bonusX, -150 - i*gameScene.getSize().height),
							new PointDouble(0, 3),
							new PointDouble(0, 0),
							new Dimension(20, 20));
					Bonus bon = new Bonus(
							bonus,
							gameScene.getSize().height - 10,
							bonusTypes[rnd]);
					bon.setEnergy(timeLiveBonus * (i + 1) * 3);
					bonusBoxes.add(bon);
				}
				countBonus++;
			}
			break;
		}

		// Удаляем бонусы.
		bonusBoxes.removeIf(b -> {
			// Every box loses a tick of life, including those still above the screen; collected or
			// expired boxes are dropped.
			b.setEnergy(b.getEnergy() - 1);
			return !b.isAlive()	|| b.getEnergy() <= 0;
		});
		boos.removeIf(b -> {b.setEnergy(b.getEnergy() - 1); return b.getEnergy() <= 0;});
		
		// Обработка таймеров
		timeBallPower = ((timeBallPower - 1) < 0 ? 0 : timeBallPower - 1);
		timeBonusReload = ((timeBonusReload - 1) < 0 ? 0 : timeBonusReload - 1);
		
		if(ballPower > 1 && timeBallPower == 0)
			ballPower = 1;
		// When the timer runs out, the reload limit goes back to 30 ticks whichever bonus set it.
		if(limitReload != stdLimitReload && timeBonusReload == 0)
			limitReload = stdLimitReload;
		
		// Игра завершена.
		if(tanks.isEmpty() && level == LevelState.FINAL_BOSS) {
			// A finished game cannot be resumed, so "Продолжить" is switched back. The dialogs are
			// modal and hold this thread until closed; if the name dialog is cancelled, name is
			// null and is passed on as is.
			startMenu.offButtonByIndex(1, true);
			JOptionPane.showMessageDialog(null, "Победа!", "Конец игры", JOptionPane.INFORMATION_MESSAGE);
			changeStateTo(GameState.STAT_SCREEN.ordinal());
			String name = JOptionPane.showInputDialog("Введите имя");
			statPlayers.recordNewPlayer(name, kills);
			playRecord.updateList();
		}
		// Своя база проиграна.
		else if(base.getEnergy() <= 0) {
			// Same ending as victory except for the message; kills is recorded either way.
			startMenu.offButtonByIndex(1, true);
			JOptionPane.showMessageDialog(null, "Вы проиграли :(", "Конец игры", JOptionPane.INFORMATION_MESSAGE);
			changeStateTo(GameState.STAT_SCREEN.ordinal());
			String name = JOptionPane.showInputDialog("Введите имя");
			statPlayers.recordNewPlayer(name, kills);
			playRecord.updateList();
		}
	}

	
	@Override
	public void renderer(Graphics2D g2) {
		// Включить сглаживание изображения
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);	

		// Инциализируем спрайты.
		BackgroundSprite backgroundSprite = new BackgroundSprite(gameScene.getRect());
		// Sprites are rebuilt each frame from current rectangles, so they keep no state between
		// frames. The health value is an integer percent: energy 37 of 50 gives 74.
		HqSprite baseSprite = new HqSprite(base.getFigure().getRect());
		// Устанавливаем уровень здоровья для спрайта базы.
		baseSprite.setCurhp(base.getEnergy() * 100 / maxEnergy);
		// Настройки пушки.
		GunSprite gunSprite = new GunSprite(gunFigure.getRect());
		// The power gauge shows only while power is being chosen. Power is drawn as a percent of
		// maxPower, and the angle is cut to whole degrees.
		gunSprite.setShowPower(gunState == GunState.SET_POWER);
		gunSprite.setAlpha((int)alphaGun);
		gunSprite.setPower((int)(100 * powerGun / maxPower));
		// Отрисовываем задний фон игры.
		backgroundSprite.draw(g2);
		// Отрисовываем базу и силовой щит.
		baseSprite.draw(g2);
		// Drawn after the base so it covers it. Its strength is a percent of maxForceField: 3 of 5
		// gives 60.
		if(forceField != null) {
			ForceField forceFieldSprite = new ForceField(base.getFigure().getRect());
			forceFieldSprite.setForce(forceField.getEnergy() * 100 / maxForceField);
			forceFieldSprite.draw(g2);
		}
		
		// Отрисовываю пулю игрока.
		for(Figure b: balls){
			// Player balls are drawn before the gun, which then covers a ball that has just
			// spawned near the barrel.
			BulletSprite bulletSprite = new BulletSprite(b.getRect());
			bulletSprite.draw(g2);
		}
		// Отрисовываем спрайты пушки.
		gunSprite.draw(g2);
		// Отрисовываем спрайты "вражеских" пуль.
		for(Figure b: bullets){
			BulletSprite bulletSprite = new BulletSprite(b.getRect());
			bulletSprite.draw(g2);
		}
		
		for(Unit t: tanks){
			if(t instanceof Boss) {
				BossSprite bossSprite = new BossSprite(t.getFigure().getRect());
				// Boss bar as a percent of its 30 starting energy.
				bossSprite.setEnergy(t.getEnergy() * 100 / 30);
				bossSprite.draw(g2);
			}
			else {
				TankSprite tankSprite = new TankSprite(t.getFigure().getRect());
				// BlueTank gets blue; other tanks keep the sprite's default colour.
				if(t instanceof BlueTank)
					tankSprite.setDefColor(Color.BLUE);
				tankSprite.draw(g2);
			}
		}
		
		for(Unit boo: boos){
			PointDouble pos = boo.getFigure().getPosition();
			// An explosion is placed by its point alone, with an empty Dimension.
			BooSprite booSprite = new BooSprite(new Point((int)pos.x, (int)pos.y), new Dimension());
			booSprite.draw(g2);
		}

		for(Bonus bon: bonusBoxes){
			BonusSprite bonusSprite = new BonusSprite(bon.getFigure().getRect());
			bonusSprite.setStrType(bon.getStrType());
			bonusSprite.draw(g2);
		}
		// Если есть стена от бонуса.
		if(wallFigure != null){
			WallSprite wallSprite = new WallSprite(wallFigure.getRect());
			wallSprite.draw(g2);
		}
		// Отрисовываю информацию о кол-во убитых.
		TankSprite infoTanks = new TankSprite(
				new Point(gameScene.getSize().width - 100, 25),
				new Dimension(40, 25),
				true);
		infoTanks.draw(g2);
		g2.setFont(infoFont);
		g2.drawString(Integer.toString(kills),
				gameScene.getSize().width - 50,
				45);
		
		// Отрисовываю информацию о процессе перезарядки.
		g2.setColor(Color.white);
		// Integer arithmetic gives a whole percent first, then degrees: count 15 of limit 30 gives
		// 50, then 180 degrees. The pie fills as reloading goes on and is empty while aiming.
		g2.fill(new Arc2D.Double(25, 25, 50, 50, 0,100 * countReload / limitReload * 360 / 100 , Arc2D.PIE));
		
		// Above 30 means the slow bonus is active; its pie is measured against TIME_SLOW_RELOAD,
		// and the fast one below against TIME_FAST_RELOAD.
		if(limitReload > stdLimitReload) {
			g2.fill(new Arc2D.Double(2, 75, 25, 25, 0,100 * timeBonusReload / TIME_SLOW_RELOAD * 360 / 100 , Arc2D.PIE));
			g2.drawString("Черепаха", 30, 100);
		}
		
		if(limitReload < stdLimitReload) {
			g2.fill(new Arc2D.Double(2, 75, 25, 25, 0,100 * timeBonusReload / TIME_FAST_RELOAD * 360 / 100 , Arc2D.PIE));
			g2.drawString("Cупермен", 30, 100);
		}
		
		g2.setColor(Color.white);
		// Отрисовка времени действия бонуса
		g2.fill(new Arc2D.Double(100, 25, 30, 30, 0,100 * timeBallPower / maxTimeBallPower * 360 / 100 , Arc2D.PIE));
		if(ballPower > 1)
			 g2.drawString("x" + Integer.toString(ballPower), 135, 40);
		
		// Показываем FPS.
		if(properties.getProperty("ShowFPS", "").equals("1"))
			g2.drawString("FPS: " + Integer.toString(curFPS),
					gameScene.getSize().width / 2, 50);
		
		// Toolkit.sync brings the display up to date with drawing that the window system may have
		// buffered.
		Toolkit.getDefaultToolkit().sync();
	}
	

	@Override
	public void processInput(boolean isAction, boolean isExit) {
		// Stored only; updateLoop reads the flag on its next tick.
		this.isAction = isAction;
		if(isExit){
			// Leaving makes "Продолжить" usable again, and since no game field is reset, choosing
			// it resumes the same game.
			startMenu.offButtonByIndex(1, false);
			changeStateTo(GameState.TITLE_SCREEN.ordinal());
		}
	}


	public static void main(String[] args) {
		// Settings.properties supplies the keys read in newGame and updateLoop.
		new Main("Settings.properties").startup();
	}

}
