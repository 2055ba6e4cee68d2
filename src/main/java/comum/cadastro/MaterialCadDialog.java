package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * O cadastro de materiais (MaterialCad) numa janela modal, aberto de outra tela (a RCMS pede que o
 * material seja ligado ao catálogo). setVisible(true) só volta quando o cadastro se fecha; então
 * rcmsItem diz se o material ficou com catálogo e já pode entrar na RCMS.
 */
public class MaterialCadDialog extends HotkeyDialog {

    /** Verdadeiro quando, ao fechar o cadastro, o material tem catálogo (ID_CATALOGO). */
    public boolean rcmsItem = false;

    private final Acesso acesso;
    private final String id_material;

    /**
     * Os parâmetros são os do MaterialCad, mas a chave é o código do material sem aspas, como a
     * tela que abre a janela o tem; o MaterialCad recebe a chave pronta para o SQL.
     */
    public MaterialCadDialog(Acesso acesso, String[] chave_valor, int estoque, boolean administrador, boolean patrimonio,
            String usuario, boolean exige_incorp_grupo) {
        // Modal with no owner: setVisible(true) blocks until dispose is called in the callback.
        super((Frame) null, true);
        this.acesso = acesso;
        // Only the first key element is used; with no key the material is new, and rcmsItem stays
        // false.
        this.id_material = chave_valor == null ? null : chave_valor[0];
        setTitle("Cadastro de Materiais");
        // MaterialCad gets the quoted code, and the plain code is kept for the prepared statement
        // in possuiCatalogo.
        MaterialCad cad = new MaterialCad(acesso, id_material == null ? null : new String[]{Util.quotarStr(id_material)}, estoque, administrador, patrimonio, usuario, exige_incorp_grupo);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                // rcmsItem is set before dispose, so it is ready when setVisible returns.
                rcmsItem = possuiCatalogo();
                dispose();
            }
        });
        getContentPane().add(cad, BorderLayout.CENTER);
    }

    private boolean possuiCatalogo() {
        if (id_material == null) {
            return false;
        }
        String sql = "SELECT ID_CATALOGO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?";
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            ps.setString(1, id_material);
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row, a null ID_CATALOGO and a blank one all count as no catalogue; the
                // null test comes before trim.
                return rs.next() && rs.getObject(1) != null && !rs.getString(1).trim().isEmpty();
            }
        } catch (SQLException ex) {
            // A query failure leaves the material counted as having no catalogue.
            ex.printStackTrace();
            return false;
        }
    }
}
