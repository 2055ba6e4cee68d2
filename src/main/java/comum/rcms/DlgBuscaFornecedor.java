/*
 * Specializes the generic supplier search dialog by painting red each listed supplier whose
 * winning requisition items already reach 17,600 in the exercise. After each table row is
 * inserted, the override runs one summation query per supplier on the inherited connection. A red
 * legend label is added to the inherited extra panel.
 */
package comum.rcms;

import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JLabel;

public class DlgBuscaFornecedor extends comum.DlgBuscaFornecedor {

    private int id_exercicio;
    private JLabel lbl;

    public DlgBuscaFornecedor(Connection transacao, String id_orgao,
            comum.DlgBuscaFornecedor.Callback callback, String condExtra,
            String descricaoJanela, int id_exercicio) {
        super(transacao, id_orgao, callback, condExtra, descricaoJanela, false);

        this.id_exercicio = id_exercicio;
        
        lbl = new JLabel();
        
        lbl.setFont(new java.awt.Font("Dialog", 0, 11));
        lbl.setForeground(new java.awt.Color(255, 0, 0));
        lbl.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/leg_1.png")));
        // The label text repeats the limit also hard-coded in fornecedorNoLimite; the two must be
        // changed together.
        lbl.setText("Fornecedores cujo valor requisitado ultrapassou 17.600,00 no exercício");
        
        pnlExtra.add(lbl);
    }

    /**
     * Sums the values of winning items for this supplier over requisitions that are not excluded,
     * have a positive id, modality 5, and are not quotation processes, for this organ and year.
     * SUM over no rows is NULL, which getDouble reads as 0, so such suppliers return false; e.g. a
     * total of 17,600.00 returns true because the comparison is >=.
     */
    private boolean fornecedorNoLimite(int id_fornecedor) {
        String sql =
                "SELECT SUM(RFI.VALOR) \n" +
                "FROM RCMS_FORNECE_ITEM RFI \n" +
                "    INNER JOIN RCMS_ITEM RI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n" +
                "        AND RI.ID_ORGAO = RFI.ID_ORGAO \n" +
                "        AND RI.ID_EXERCICIO = RFI.ID_EXERCICIO \n" +
                "        AND RFI.VENCEDOR = 'S'\n" +
                "    INNER JOIN RCMS R ON R.ID_RCMS = RI.ID_RCMS \n" +
                "        AND R.ID_EXERCICIO = RI.ID_EXERCICIO \n" +
                "        AND R.ID_ORGAO = RI.ID_ORGAO \n" +
                "        AND R.EXCLUIDA <> 'S' \n" +
                "        AND R.ID_RCMS > 0 \n" +
                "        AND R.ID_MODALIDADE = 5 \n" +
                "WHERE RFI.ID_FORNECEDOR = "+id_fornecedor+"\n"+
                "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao)+"\n"+
                "    AND R.ID_EXERCICIO = " + id_exercicio+ "\n" +
                "    AND RFI.VENCEDOR = 'S' \n" +
                "    AND R.COTACAO_PROCESSO <> 'S'";
        
        try{
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            double vl = rs.getDouble(1);
            // Closing the statement through the result set releases the statement created inline
            // above.
            rs.getStatement().close();
            return vl >= 17600;
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, comum.DlgBuscaFornecedor.Fornecedor fornecedor) {
        if(fornecedorNoLimite(fornecedor.id_fornecedor))
            linha.setRowForeground(Color.RED);
    }



}
