/*
 * A start menu panel laid out with GridBagLayout: a title row, then one full-width button per
 * addSelect call, in call order. Buttons are also kept in a list so offButtonByIndex can reach
 * them by that same order.
 */
package one.button.defence.util;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Основное меню, с которого начинается игра
 */
public class StartMenu extends JPanel {

    private JLabel titleLabel = new JLabel();
    private ArrayList<JButton> selects = new ArrayList<>();
    /** Описывает распределение компонентов, которые заполняют меню */
    private GridBagConstraints gridBagConstraints = new GridBagConstraints();

    public StartMenu() {
        setLayout(new GridBagLayout());
        // REMAINDER puts each button on its own row. The same constraints object is reused for
        // every button, which works because GridBagLayout copies constraints on add.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 20, 10, 20);
        // Настраиваем компонент с названием
        GridBagConstraints layout = new GridBagConstraints();
        // The title uses its own constraints without fill, so it stays centered at its natural
        // width.
        layout.gridwidth = GridBagConstraints.REMAINDER;
        add(titleLabel, layout);
    }

    public void setTitleString(String title) {
        titleLabel.setFont(new Font("Serif", Font.PLAIN, 30));
        titleLabel.setText(title);
    }

    public void addSelect(String str, ActionListener actionListener) {
        JButton button = new JButton(str);
        button.setMargin(new Insets(10, 10, 10, 10));
        button.addActionListener(actionListener);
        selects.add(button);

        add(button, gridBagConstraints);
    }

    public void offButtonByIndex(int index, boolean off) {
        // Passing true disables the button.
        selects.get(index).setEnabled(!off);
    }

}
