package one.button.defence.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Базовый класс игры. Обрабатывает события и обновляет экран
 */
public class DefMain {

    /**
     * Основное окно
     */
    private JFrame frame = new JFrame();

    /**
     * Свойства из которых читаем все параметры, что бы все хранить в ресурсах.
     * Что бы не приходилось пересобирать исходный код
     */
    protected Properties properties = new Properties();

    /**
     * Ссетичик кадров в текущей секунде
     */
    private int fps = 0;
    /**
     * Сюда заносится посчитанные кадры в текущей секунде
     */
    protected int curFPS = 0;

    /**
     * Кнопка вызова основного действия игры
     */
    private AtomicBoolean isAction = new AtomicBoolean(false);

    /**
     * Кнопка выхода из игры
     */
    private AtomicBoolean isExit = new AtomicBoolean(false);

    /**
     * Состояние игры:
     * -1 - не запушена,
     * 0 - игровой процесс
     */
    private int state = -1;

    /**
     * Maps a state number to the component shown for it. changeStateTo swaps them in the content
     * pane.
     */
    private HashMap<Integer, Component> visualState = new HashMap<>();

    /**
     * Панель игрового процесса. При отрисовке переносит вызов отрисовки к игровому классу
     */
    private class GameScreen extends JPanel {

        public GameScreen() {
            // true turns on double buffering for smoother redraws.
            super(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            renderer((Graphics2D) g);
        }
    }

    /**
     * Игровая чать формы
     */
    private GameScreen gameScreen = new GameScreen();

    /**
     * Фоновый рабочий — обрабатывает все действия игры. Использует планщик, что не блочить EventDispatchThread.
     */
    private SwingWorker<Void, Integer> worker;

    /**
     * Установка основного окна с настройками
     */
    private void setup() {
        // Integer.valueOf throws NumberFormatException if the property is not a number.
        int windowWidth = Integer.valueOf(properties.getProperty("WindowWidth", "640"));
        int windowHeight = Integer.valueOf(properties.getProperty("WindowHeight", "480"));

        frame.setResizable(false);
        frame.setTitle(properties.getProperty("Title", "<No Record>"));

        // The frame is made visible before reading insets, since insets are known only once it is
        // displayable. The size then adds them so the content area is exactly windowWidth x
        // windowHeight. It is sized before it is shown too, or X without a window manager may keep
        // it at 1x1.
        frame.setSize(windowWidth, windowHeight);
        frame.setVisible(true);
        Insets insets = frame.getInsets();
        Dimension wSize = new Dimension(windowWidth + insets.right + insets.left, windowHeight + insets.top + insets.bottom);
        frame.setSize(wSize);
        frame.setLocationRelativeTo(null);
        visualState.put(0, gameScreen);


        frame.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                // Every key release overwrites both flags, so releasing any other key clears them.
                // The game loop reads and resets them.
                isAction.set(e.getKeyCode() == KeyEvent.VK_Z);
                isExit.set(e.getKeyCode() == KeyEvent.VK_ESCAPE);
                // Starts a new loop if the previous worker finished while the state is still 0,
                // for example after an exception ended doInBackground.
                if (isAction.get() && worker != null && worker.isDone() && state == 0) {
                    System.out.println("Stop!: " + worker.isDone() + "" + worker.isCancelled());
                    frameLoop();
                }
            }

        });

        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                state = 0;
                System.exit(0);
            }
        });
    }

    /**
     * Игровой цикл, работает в фоновом потоке, пока состояние игры равно 0
     */
    private void frameLoop() {
        // A loop left from an earlier switch to state 0 ends, so only one runs updateLoop.
        if (worker != null) {
            worker.cancel(false);
        }
        worker = new SwingWorker<Void, Integer>() {

            @Override
            protected Void doInBackground() throws Exception {
                long lastLoopTime = System.nanoTime();
                // An Fps value of 0 divides by zero below and ends the worker with an exception.
                int targetFps = Integer.valueOf(properties.getProperty("Fps", "60"));
                // time for each frame in nanosecond
                long optimalTime = 1000000000 / targetFps;
                // time count of fps.
                long lastFpsTime = 0;
                // time of this loop iteration
                double delta = 0;
                while (state == 0 && !isCancelled()) {
                    /**
                     * Считаем дельту, что бы все действия были привязаны к частоте отрисовки
                     * на конкритном компьютере.
                     * Это позволяет не привязываться к мощности компьютеров пользователей.
                     */
                    long now = System.nanoTime();
                    // time, elapsed after last loop
                    long updateLength = now - lastLoopTime;
                    // Delta is 1.0 at the target rate. At 60 fps the frame time is 16,666,666 ns,
                    // so a 33 ms frame gives about 2.0.
                    delta = (double) updateLength / optimalTime;
                    lastLoopTime = now;

                    // считаем FPS
                    lastFpsTime += updateLength;
                    fps++;

                    // Publishes the count once per second. Resetting to 0 drops any time past the
                    // full second.
                    if (lastFpsTime >= 1000000000) {
                        curFPS = fps;
                        lastFpsTime = 0;
                        fps = 0;
                    }

                    // Each flag is read and cleared in one step, so one key release is handled by
                    // at most one iteration, and one that arrives meanwhile waits for the next.
                    processInput(isAction.getAndSet(false), isExit.getAndSet(false));

                    updateLoop(delta);

                    // repaint only queues painting on the Event Dispatch Thread, so renderer can
                    // run concurrently with the next updateLoop.
                    frame.repaint();

                    // The remaining frame time in ms. It is negative when the frame overran, and
                    // then there is no sleep.
                    long delay = (lastLoopTime - System.nanoTime() + optimalTime)/1000000;

                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (Exception ex) {
                            //NOP
                        }
                    }
                }
                System.out.println("Worker return null!");
                return null;
            }
        };
        worker.execute();
    }

    /**
     * Конструктор у которого необходимо указать файл настроек.
     * Все игровые настройки игры должны быть храниться тут.
     * @param fileProperties Файл ресурса, который указывает на файл настроек
     */
    public DefMain(String fileProperties) {
        // Устанавливаем файл настроек и провеяем его наличие
        try {
            // A missing resource gives a null stream, which makes load throw. That lands in the
            // catch below.
            try (InputStream stream = getClass().getResourceAsStream(fileProperties)) {
                properties.load(stream);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(frame,
                    "Невозможно загрузить файл настроек!",
                    "Ошибка настроек",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }

    /**
     * Переопределяется в игре
     * @param isAction Событие нажатия на кнопку действий главного персонажа /'z'/
     * @param isExit Событие нажатия на кнопку выхода
     */
    public void processInput(boolean isAction, boolean isExit) { }

    /**
     * Переопределяется в игре
     * @param dt время
     */
    public void updateLoop(double dt) { }

    /**
     * Переопределяется в игре
     * @param g Примитив, который необходимо отображать
     */
    public void renderer(Graphics2D g) { }

    public void putVisualState(int state, Component component) {
        visualState.put(state, component);
    }

    /**
     * A component must be registered for the new state, or add fails on null.
     */
    public void changeStateTo(int state) {
        Component c = visualState.get(this.state);
        if (c != null) {
            frame.getContentPane().remove(c);
        }

        c = visualState.get(state);
        frame.getContentPane().add(c);

        this.state = state;
        // The key listener sits on the frame, so the frame needs focus to receive Z and Escape.
        frame.requestFocus();
        frame.revalidate();
        c.repaint();

        if (state == 0) {
            // Each switch to state 0 starts another worker after the layout changes above are
            // processed.
            SwingUtilities.invokeLater(()-> {
                frame.setFocusable(true);
                frameLoop();
            });
        }
    }

    /**
     * Запуск основного окна
     */
    public void startup() {
        // Setup builds Swing components, so it runs on the Event Dispatch Thread.
        SwingUtilities.invokeLater(() -> {
            // Устанавливает настройки окна и добавляем основную панель
            setup();
        });
    }

}
