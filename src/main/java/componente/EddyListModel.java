package componente;

import javax.swing.DefaultListModel;

/** Modelo de lista usado pelas listas de escolha (DlgLista). */
public class EddyListModel extends DefaultListModel {
}
