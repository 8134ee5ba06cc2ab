/*
 * A records panel that stacks a scrollable list of player results over a row of close and clear
 * buttons. The list text comes from StatPlayers on construction and after each clear. The close
 * button does nothing until setAction attaches a listener.
 */
package one.button.defence.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import one.button.defence.game.main.StatPlayers;

/**
 * Панель рекордов. Выводит список рекордов, которые можно будет использовать для вывода.
 */
public class PlayRecord extends JPanel {

    private JList<String> jList;
    private JScrollPane jScrollPane;
    private JButton closeButton;
    private JButton cleanButton;
    private StatPlayers statPlayers;

    public PlayRecord(StatPlayers statPlayers) {
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Vertical glue placed first takes the spare height above the content, pushing it toward
        // the bottom.
        add(Box.createVerticalGlue());

        JPanel bottom = new JPanel();
        bottom.setAlignmentX(Component.RIGHT_ALIGNMENT);
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));
        // Must be set before updateList below, which reads it.
        this.statPlayers = statPlayers;

        // Заполняем список
        jList = new JList<>();
        updateList();

        jScrollPane = new JScrollPane();
        closeButton = new JButton("Закрыть");
        cleanButton = new JButton("Очистить");
        // Clearing the stored results and then re-reading them keeps the list in step with
        // StatPlayers.
        cleanButton.addActionListener(event -> {
            statPlayers.clean();
            updateList();
        });
        bottom.add(closeButton);
        bottom.add(Box.createRigidArea(new Dimension(15,0)));
        bottom.add(cleanButton);
        bottom.add(Box.createRigidArea(new Dimension(15,0)));

        jScrollPane.getViewport().add(jList);
        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
        textPanel.add(jScrollPane);

        add(textPanel);
        add(bottom);
        add(Box.createRigidArea(new Dimension(15,0)));
    }

    public void updateList() {
        ArrayList<ArrayList<String>> data = statPlayers.getPlayers();
        String[] records = new String[data.size()];
        for (int i = 0; i < records.length; i++) {
            // Each row must hold at least two entries, shown as index 0, then " :   ", then index
            // 1.
            records[i] = data.get(i).get(0) + " :   " + data.get(i).get(1);
        }
        jList.setListData(records);
    }

    public void setAction(ActionListener action) {
        // Listeners accumulate, so calling this twice runs both on each click.
        closeButton.addActionListener(action);
    }

}
