package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Submenu da busca de convênios: o tipo de convênio listado (e dado aos convênios novos) e se a
 * grade traz também os convênios inativos.
 */
public class ConvenioMnu extends JPanel {

    private final ConvenioCompleto convenio;

    /**
     * Only the search is kept; the other arguments are not stored.
     */
    public ConvenioMnu(Acesso acesso, ConvenioCompleto convenio, String id_orgao, int id_exercicio, String nomeUsuario, String rodape,
            String id_unidade) {
        this.convenio = convenio;
        initComponents();
    }

    /** Tipo escolhido ("R" recebido, "C" concedido), ou null com "Todos". */
    public String getTipoConvenio() {
        CampoValor tipo = (CampoValor) cbTipo.getSelectedItem();
        return tipo == null || tipo.getId().isEmpty() ? null : tipo.getId();
    }

    private void initComponents() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        setBackground(Color.WHITE);
        JLabel lblTipo = new JLabel("Tipo:");
        lblTipo.setFont(new Font("Dialog", Font.PLAIN, 11));
        cbTipo = new JComboBox();
        cbTipo.setFont(new Font("Dialog", Font.PLAIN, 11));
        cbTipo.addItem(new CampoValor("Todos", ""));
        cbTipo.addItem(new CampoValor("Recebidos", "R"));
        cbTipo.addItem(new CampoValor("Concedidos", "C"));
        cbTipo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filtrar();
            }
        });
        chkInativos = new JCheckBox("Exibir inativos");
        chkInativos.setBackground(Color.WHITE);
        chkInativos.setFont(new Font("Dialog", Font.PLAIN, 11));
        chkInativos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filtrar();
            }
        });
        add(lblTipo);
        add(cbTipo);
        add(chkInativos);
    }

    /** As condições extras da busca começam com " and", como ela as junta ao WHERE. */
    private void filtrar() {
        // Unchecked, only active convênios (ATIVO = 'S') are listed.
        convenio.sqlCondExtra = chkInativos.isSelected() ? "" : " and ATIVO = 'S'";
        // The tipo is concatenated into the SQL, so it is quoted. Its id comes only from this
        // combo's items.
        convenio.sqlCondExtra2 = getTipoConvenio() == null ? "" : " and TIPO_CONVENIO = " + componente.Util.quotarStr(getTipoConvenio());
        // Both conditions are set before a single refill, so either control applies both current
        // filters.
        convenio.preencherGrid();
    }

    private JComboBox cbTipo;
    private JCheckBox chkInativos;
}
