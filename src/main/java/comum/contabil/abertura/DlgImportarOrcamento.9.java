package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlgImportarOrcamento extends HotkeyDialog {

    private Connection transacao;
    private Acesso acesso;
    private int exercicio;
    
    /**
     * This copies level-7 (leaf) revenues from the previous exercise into the current one. The
     * parent is resolved in the current exercise, so the parent levels must already exist there.
     * Rows without a parent are skipped silently.
     */
    private void ultimoNivelReceita(int exercicioAnterior, Connection transacao, DlgProgresso dlg) throws Exception {
        String sql = "SELECT R.*, P.id_plano\n"
                + "FROM contabil_receita R\n"
                + "LEFT JOIN contabil_plano_conta P on P.id_regplano = R.id_regplano\n"
                + "WHERE R.id_exercicio = " + exercicioAnterior + "\n"
                + "AND R.nivel = 7"
                + "\nORDER BY R.nivel, R.id_receita ";

        try (Statement stmt1 = transacao.createStatement(); ResultSet rs1 = stmt1.executeQuery(sql)) {
            int progresso = 0;
            dlg.setProgress(progresso);
            // Keys are reserved once, and the counter is then incremented locally for each insert.
            // This relies on no other writer generating CONTABIL_RECEITA keys while the loop runs.
            int idReg = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
            while (rs1.next()) {
                String ativo = rs1.getString("ATIVO");
                // An empty or missing ATIVO defaults to active ('S').
                if (ativo != null && !ativo.trim().isEmpty()) {
                    ativo = Util.quotarStr(ativo);
                } else {
                    ativo = "'S'";
                }
                progresso++;
                dlg.setProgress(progresso);
                int nivel = rs1.getInt("NIVEL");
                // Rows without a revenue code are only reported on the console and are not copied.
                if (rs1.getString("ID_RECEITA") == null || rs1.getString("ID_RECEITA").trim().isEmpty()) {
                    System.out.println("Verifique a receita " + Util.quotarStr(rs1.getString("nome")) + "  -   idRegreceita: " + rs1.getString("id_regreceita"));
                } else {
                    String idParente = null;
                    String receita = rs1.getString("ID_RECEITA");
                    try {
                        // If the parent lookup fails, the row is reported and skipped, and the
                        // rest of the import goes on.
                        idParente = Funcao.getParenteReceita(receita, nivel, exercicio, transacao);
                    } catch (Exception ex) {
                        System.out.println("Verifique a receita " + Util.quotarStr(rs1.getString("nome")) + "  -   idRegreceita: " + rs1.getString("id_regreceita"));
                        continue;
                    }
                    // idParente is placed into the SQL unquoted, so it must be a numeric key.
                    if (idParente != null && !idParente.equals("")) {
                        int regplano = getRegplano(rs1.getString("ID_PLANO"), transacao);
                        sql = "INSERT INTO contabil_receita\n(\n"
                                + "ID_REGRECEITA\n"
                                + ",ID_RECEITA\n,ID_PARENTE\n,ID_PORTARIA\n"
                                + ",NOME\n,NIVEL\n,DISCRIMINACAO\n,ATIVO"
                                + "\n,ID_REGPLANO\n,COMPETENCIA\n,ID_EXERCICIO"
                                + "\n,ID_REGRECEITA14"
                                + "\n,ID_RECEITA_SIOPE"
                                + "\n)"
                                + "\n\n"
                                + "VALUES(\n "
                                + idReg++ + ", "
                                + Util.quotarStr(receita) + ", " + idParente + ", "
                                + (rs1.getString("ID_PORTARIA") != null ? Util.quotarStr(rs1.getString("ID_PORTARIA")) : null) + ", "
                                + Util.quotarStr(rs1.getString("NOME")) + ", " + nivel + ", "
                                + Util.quotarStr(rs1.getString("DISCRIMINACAO")) + ", "
                                + ativo + ", "
                                + (regplano != 0 ? regplano : null) + ", "
                                + Util.quotarStr(rs1.getString("COMPETENCIA")) + ", "
                                + exercicio + ", "
                                + (rs1.getInt("ID_REGRECEITA14") != 0 ? rs1.getInt("ID_REGRECEITA14") : null) + ", "
                                + Util.quotarStr(rs1.getString("ID_RECEITA_SIOPE"))
                                + "\n)";
                        try (Statement stmt2 = transacao.createStatement()) {
                            stmt2.executeUpdate(sql);
                        }
                    }
                }
            }
        }
    }
    
    private int getRegplano(String idPlano, Connection transacao) throws Exception {
        // A lookup result of 0 or -1 means not found. In that case this falls back to a direct
        // search among level-6 plan accounts of the current exercise, and returns 0 if that also
        // finds nothing.
        Integer regplano = Funcao.getIdPlanoConta(acesso, idPlano, exercicio);
        if (regplano != 0 && regplano != -1) {
            return regplano;
        }
        if (idPlano != null && !idPlano.equals("")) {
            String sql = "select p.id_regplano \n"
                    + "from contabil_plano_conta p \n"
                    + "where p.id_plano = " + Util.quotarStr(idPlano) + "\n"
                    + "and p.id_exercicio = " + exercicio + "\n"
                    + "and p.nivel = 6";

            Statement s = transacao.createStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }
    
    /**
     * The despRec flag selects the table: true checks expenses, false checks revenues. A match
     * means any row at the given level whose code starts with the given prefix. For revenues above
     * level 0, only rows that have an existing parent row are counted.
     */
    private boolean existeReceitaDespesa(String codigo, Connection transacao, int exercicio, int nivel, boolean despRec) throws SQLException {
        String tabela = "CONTABIL_RECEITA";
        String campo = "ID_RECEITA";
        if (despRec) {
            tabela = "CONTABIL_DESPESA";
            campo = "ID_DESPESA";
        }
        // The prefix length comes from the trimmed code, but the comparison uses the untrimmed
        // quoted value. Surrounding spaces would therefore make the match fail.
        String sqlConsulta = "SELECT COUNT(1) FROM " + tabela + " WHERE ID_EXERCICIO = " + exercicio + " AND NIVEL = " + nivel
                + " AND  SUBSTRING (" + campo + " FROM 1 FOR " + codigo.trim().length() + ") = " + Util.quotarStr(codigo);
        if (!despRec && nivel > 0) {
            sqlConsulta = "SELECT count(1)\n"
                    + "FROM CONTABIL_RECEITA r\n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "WHERE r.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND r.NIVEL = " + nivel + "\n"
                    + "AND SUBSTRING (r." + campo + " FROM 1 FOR " + codigo.trim().length() + ") = " + Util.quotarStr(codigo);

        }
        try (Statement stmt = transacao.createStatement();
                ResultSet qry = stmt.executeQuery(sqlConsulta)) {
            if (qry.next() && qry.getInt(1) > 0) {
                return true;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    public void importarDesdobSubElem(DlgProgresso dlg) {
        // This counts level-5 expenses with no level-6 row whose first 8 characters equal their
        // code. The same filter is repeated in the main query, and this count sets the progress
        // bar maximum.
        String sql_cont = "SELECT coalesce(count(id_regdespesa),0) as cont\n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cd.NIVEL=5\n"
                + "AND (SELECT COALESCE(COUNT(cds.id_despesa),0) FROM CONTABIL_DESPESA cds \n"
                + "WHERE substring(cds.ID_DESPESA FROM 1 FOR 8)=cd.ID_DESPESA AND cds.ID_EXERCICIO=cd.ID_EXERCICIO AND cds.NIVEL=6) =0";
        try {            
            ResultSet qry_cont = transacao.createStatement().executeQuery(sql_cont);
            int cont = 0;
            if(qry_cont.next()) cont = qry_cont.getInt(1);            
            qry_cont.getStatement().close();
            // When nothing is missing, the dialog is never shown and no commit is issued.
            if(cont > 0){        
                dlg.getLabel().setText("Importando Desdobramento do sub-elemento...");
                dlg.setVisible(true);
                dlg.setMaxProgress(cont);
                // This default portaria is used when the exercise row is missing or its
                // ID_PORTARIA is null.
                String id_portaria = "303";
                String sql_port = "SELECT ID_PORTARIA \n"
                        + "FROM EXERCICIO e \n"
                        + "WHERE e.ID_EXERCICIO = " + exercicio;
                ResultSet qry_port = transacao.createStatement().executeQuery(sql_port);
                if(qry_port.next() && qry_port.getString(1) != null) id_portaria = qry_port.getString(1);
                qry_port.getStatement().close();
                String sql = "SELECT id_regdespesa, id_despesa, id_finalidade, id_parente, id_parente_2, \n"
                + "nome, ativo, discriminacao, id_contrapartida, id_contrapartida_resto, \n"
                + "ID_DESPESA_SIOPE, id_exercicio,  id_portaria, id_regdespesa14, \n"
                + "id_regplano, id_vpdadianta, material, nivel \n"
                + "FROM CONTABIL_DESPESA cd \n" +
                "WHERE cd.ID_EXERCICIO = " + exercicio + " \n" +
                "AND cd.NIVEL=5\n" +
                "AND (SELECT COALESCE(COUNT(cds.id_despesa),0) FROM CONTABIL_DESPESA cds \n" +
                "WHERE substring(cds.ID_DESPESA FROM 1 FOR 8)=cd.ID_DESPESA AND cds.ID_EXERCICIO=cd.ID_EXERCICIO AND cds.NIVEL=6)=0 \n" +
                "order by id_despesa";
                ResultSet qry = transacao.createStatement().executeQuery(sql);
                int i = 1;
                while(qry.next()){
                    dlg.setProgress(i);
                    // A new key is generated for every row, before the parent lookup, so a key is
                    // used even if the insert fails.
                    int novo_reg = gerarId(transacao, "ID_REGDESPESA", "CONTABIL_DESPESA");
                    String sql_parente = "select max(cd.id_regdespesa) \n" +
                    "from contabil_despesa cd \n" +
                    "where cd.id_exercicio = " + exercicio + " \n" +
                    "and cd.nivel = 4 \n" +
                    "and substring(cd.id_despesa FROM 1 FOR 6) = ?";
                    int id_parente = 0;
                    try (PreparedStatement ps_parente = transacao.prepareStatement(sql_parente)) {
                        // The parent is looked up by the first six characters of the level-5 code,
                        // and the highest level-4 ID_REGDESPESA with that prefix is taken. If no
                        // row matches, MAX returns null, getInt reads it as 0, and the insert then
                        // stores 0 as the parent.
                        ps_parente.setString(1, qry.getString(2).substring(0, 6));
                        try (ResultSet qry_parente = ps_parente.executeQuery()) {
                            if(qry_parente.next()) id_parente = qry_parente.getInt(1);
                        }
                    }
                    String discriminacao = "CRIACAO AUTOMATICA";
                    String nome = "CRIACAO AUTOMATICA - Nome não encontrado";
                    if(qry.getString(8) != null){
                        // The 21-character prefix plus a text of 479 or more characters gives at
                        // least 500 characters, so the cut to 500 cannot go out of range. Quotes
                        // are removed only after the cut, so the result can end up shorter than
                        // 500.
                        if(qry.getString(8).length() >= 479)
                            discriminacao = String.valueOf("CRIACAO AUTOMATICA - " + qry.getString(8).trim()).substring(0, 500).replaceAll("'", "");
                        else
                            discriminacao = "CRIACAO AUTOMATICA - " + qry.getString(8).trim().replaceAll("'", "");
                    }
                    if(qry.getString(6) != null)
                        nome = qry.getString(6).trim();
                    String sql_insert = "INSERT INTO contabil_despesa \n" + 
                    "  (\n" +
                    "\tid_despesa\n" +
                    "\t, id_parente\n" +
                    "\t, id_portaria\n" +
                    "\t, nome\n" +
                    "\t, nivel\n" +
                    "\t, discriminacao\n" +
                    "\t, ativo\n" +
                    "\t, material\n" +
                    "\t, id_regplano\n" +
                    "\t, id_parente_2\n" +
                    "\t, id_contrapartida\n" +
                    "\t, id_contrapartida_resto\n" +
                    "\t, id_exercicio\n"
                    + " , ID_REGDESPESA \n"
                    + "  )\n" +
                    "VALUES (\n"
                    + "? \n"
                    + "\t, ? \n"
                    + "\t, ? \n"
                    + "\t, ? \n"
                    + "\t, 6 \n"
                    + "\t, ? \n"
                    + "\t, 'S' \n"
                    + "\t, 'N' \n"
                    + "\t, 0 \n"
                    + "\t, ?\n"
                    + "\t, 0 \n"
                    + "\t, 0 \n"
                    + "\t, ?\n"
                    + " , ?\n "
                    + ")";                    
                    try (PreparedStatement ps_insert = transacao.prepareStatement(sql_insert)) {
                        // The new sub-element code is the level-5 code with "001" appended, and it
                        // is inserted at level 6, so each childless level-5 expense gets exactly
                        // one child.
                        ps_insert.setString(1, qry.getString(2) + "001");
                        ps_insert.setInt(2, id_parente);
                        ps_insert.setString(3, id_portaria);
                        ps_insert.setString(4, nome);
                        ps_insert.setString(5, discriminacao);
                        // The source level-5 ID_REGDESPESA is written into ID_PARENTE_2. The child
                        // therefore points both to the level-4 ancestor (ID_PARENTE) and to its
                        // direct level-5 origin.
                        ps_insert.setInt(6, qry.getInt(1));
                        ps_insert.setInt(7, exercicio);
                        ps_insert.setInt(8, novo_reg);
                        ps_insert.executeUpdate();
                    }
                    i++;
                    System.out.println(i);
                }
                // All inserts are committed together. On any SQLException the whole batch is
                // rolled back and the dialog is hidden.
                transacao.commit();
                qry.getStatement().close();
                dlg.setVisible(false);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Falha ao criar desdobramento do sub elemento. Erro.: " + ex);
            dlg.setVisible(false);
            try {
                transacao.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }
}
