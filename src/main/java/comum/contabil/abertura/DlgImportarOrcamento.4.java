package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlgImportarOrcamento extends HotkeyDialog {

    private Connection transacao;
    private Acesso acesso;
    private int exercicio;
    private String mesAno;

    /**
     * Percorre o código da receita incluida para ver se já existe o superior,
     * caso não tenha ele inclui todos superiores até o nível da mesma
     *
     * @param conta código da receita
     * @param nome nome da receita
     */
    private void insercaoReceita(String conta, String nome) throws SQLException {
        // Each probe selects every column of one code; the deepest level comes first, so the row
        // used as the anchor is the most specific one for that code.
        String sql = "select * from CONTABIL_RECEITA where ID_EXERCICIO = " + exercicio + " AND ID_RECEITA = ";
        String aux = conta;
        int corte = 4;
        boolean executado = false;
        // Walks up the code until it finds an existing ancestor. Each miss zeroes more of the tail
        // of the code: the last 4, 5, 7, 8, 9 and then 10 characters, skipping 6. After the
        // 10-character attempt it gives up and inserts nothing.
        while (!executado) {
            ResultSet rs = transacao.createStatement().executeQuery(sql + Util.quotarStr(aux) + " ORDER BY NIVEL DESC");
            if (rs.next()) {
                int parente = rs.getInt("ID_REGRECEITA");
                // Creates every missing level from just below the ancestor down to level 6. Each
                // new row becomes the parent of the next one.
                for (int i = rs.getInt("NIVEL") + 1; i < 7; i++) {
                    String sql_insert = "insert into CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_REGPLANO, COMPETENCIA, ID_EXERCICIO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    PreparedStatement ps = transacao.prepareStatement(sql_insert);
                    // The new key comes from gerarId on the same transaction, so it must be taken
                    // before this row is committed.
                    int novo_reg = gerarId(transacao, "ID_REGRECEITA", "CONTABIL_RECEITA");
                    ps.setInt(1, novo_reg);
                    String receita = "";
                    // Level i keeps i+1 leading characters up to level 3, then i+2 from level 4
                    // on. For example, level 3 keeps 4 characters and level 4 keeps 6.
                    // strZeroDireita then brings the value back to the length of conta.
                    if (i >= 4) {
                        receita = Util.Texto.strZeroDireita(conta.substring(0, i + 2), conta.length());
                    } else {
                        receita = Util.Texto.strZeroDireita(conta.substring(0, i + 1), conta.length());
                    }
                    ps.setString(2, receita);
                    ps.setInt(3, parente);
                    // Every generated level gets the name of the imported account, not a name of
                    // its own.
                    ps.setString(4, nome);
                    ps.setString(5, i + "");
                    ps.setString(6, rs.getString("DISCRIMINACAO"));
                    ps.setString(7, rs.getString("ATIVO"));
                    if (rs.getInt("ID_REGPLANO") > 0) {
                        // A plan link is translated into the current plan through
                        // getPlanoContaAtual. A zero or missing link is stored as NULL.
                        ps.setInt(8, getPlanoContaAtual(transacao, rs.getInt("ID_REGPLANO")));
                    } else {
                        ps.setObject(8, null);
                    }
                    ps.setString(9, "1");
                    ps.setInt(10, exercicio);
                    ps.executeUpdate();
                    ps.close();
                    // Each level is committed on its own, so a later failure leaves the levels
                    // already created in place.
                    transacao.commit();
                    // The generated key is read back by code and level and becomes the parent of
                    // the next level.
                    ResultSet rs2 = transacao.createStatement().executeQuery("SELECT ID_REGRECEITA AS ID from CONTABIL_RECEITA WHERE ID_EXERCICIO = " + exercicio + "\n"
                            + "AND ID_RECEITA = " + Util.quotarStr(receita) + "\n"
                            + "AND NIVEL = " + i);
                    rs2.next();
                    parente = rs2.getInt("ID");
                }
                executado = true;
                break;
            } else {
                // Drops corte characters from the end and restores the original length through
                // strZeroDireita before the next probe.
                aux = aux.substring(0, aux.length() - corte);
                aux = Util.Texto.strZeroDireita(aux, aux.length() + corte);
                // This jump makes the sequence skip a cut of 6.
                if (corte == 5) {
                    corte++;
                }
                if (++corte == 11) {
                    executado = true;
                    break;
                }
            }

        }
    }

    /**
     * Percorre o código da despesa incluido para ver se já existe o superior,
     * caso não tenha ele inclui todos superiores até o nível do mesmo
     *
     * @param conta código da despesa
     * @param nome nome da despesa
     */
    private void insercaoDespesa(String conta, String nome) throws SQLException {
        String sql = "SELECT ID_REGDESPESA AS ID, NIVEL, ID_PORTARIA, \n"
                + "DISCRIMINACAO, ATIVO, MATERIAL, ID_REGPLANO, ID_CONTRAPARTIDA, \n"
                + "ID_VPDADIANTA, ID_FINALIDADE, ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, \n"
                + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = " + exercicio;
        boolean executado = false;
        String aux = conta;
        int corte = 2;
        while (!executado) {
            // Despesa codes are probed without a level filter. The first row returned is taken as
            // the ancestor.
            ResultSet rs = transacao.createStatement().executeQuery(sql + " AND ID_DESPESA = " + Util.quotarStr(aux));
            if (rs.next()) {
                String insert = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, \n"
                        + "NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, ID_REGPLANO, ID_CONTRAPARTIDA, \n"
                        + "ID_VPDADIANTA, ID_FINALIDADE, ID_EXERCICIO, ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, \n"
                        + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO) VALUES \n";
                String parente = rs.getString("ID");
                // Creates the missing levels from just below the ancestor up to level 4. Level 1
                // keeps 2 characters, level 2 keeps 4, and levels 3 and 4 both keep 6.
                for (int i = rs.getInt("NIVEL") + 1; i < 5; i++) {
                    String despesa = "";
                    if (i >= 2) {
                        despesa = Util.Texto.strZeroDireita(conta.substring(0, i + (i % 2 == 0 ? 2 : 3)), conta.length());
                    } else {
                        despesa = Util.Texto.strZeroDireita(conta.substring(0, i + 1), conta.length());
                    }
                    // A level that already exists is skipped. In that case parente is not moved,
                    // so the next level created hangs from the last row this loop inserted or from
                    // the ancestor.
                    if (!existeReceitaDespesa(despesa, transacao, exercicio, i, true)) {
                        // The key is MAX+1 taken inside the INSERT itself, not from gerarId.
                        String values = "((SELECT MAX(d.ID_REGDESPESA)+1 FROM CONTABIL_DESPESA d),"
                                + Util.quotarStr(despesa) + ","
                                + parente + ","
                                + (rs.getObject("ID_PORTARIA") == null ? "NULL" : Util.quotarStr(rs.getString("ID_PORTARIA"))) + ","
                                + Util.quotarStr(nome) + ","
                                + i + ","
                                + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ","
                                + "'S'" + ","
                                + Util.quotarStr(rs.getString("MATERIAL")) + ","
                                + rs.getString("ID_REGPLANO") + ","
                                + rs.getString("ID_CONTRAPARTIDA") + ","
                                + rs.getString("ID_VPDADIANTA") + ","
                                + rs.getString("ID_FINALIDADE") + ","
                                + exercicio + ","
                                + rs.getString("ID_REGDESPESA14") + ","
                                + rs.getString("ID_CONTRAPARTIDA_RESTO") + ","
                                + rs.getString("ID_DESPESA_SIOPE") + ","
                                + rs.getString("ID_DESPESA_SIOPS") + ","
                                + rs.getString("ID_CONTRATACAO") + ");";
                        transacao.createStatement().executeUpdate(insert + values);
                        transacao.commit();
                        ResultSet rs2 = transacao.createStatement().executeQuery("SELECT ID_REGDESPESA AS ID from CONTABIL_DESPESA WHERE ID_EXERCICIO = " + exercicio + "\n"
                                + "AND ID_DESPESA = " + Util.quotarStr(despesa) + "\n"
                                + "AND NIVEL = " + i);
                        rs2.next();
                        parente = rs2.getString("ID");
                    }
                }
                executado = true;
                break;
            } else {
                // Zeroes the last 2, 4, 6 and then 7 characters. After the 7-character attempt the
                // loop stops without inserting.
                aux = aux.substring(0, aux.length() - corte);
                aux = Util.Texto.strZeroDireita(aux, aux.length() + corte);
                if (corte < 6) {
                    corte += 2;
                } else {
                    if (++corte == 8) {
                        executado = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Renames every row of the exercise whose code equals the given code, at any level. Types
     * other than D or R are ignored and do not advance the progress bar.
     */
    private void alteracaoNomeclatura(DlgProgresso dlg, String nome, String despesa, String tipo) throws SQLException {
        if (tipo.equals("D") || tipo.equals("R")) {
            String sql = "UPDATE " + (tipo.equals("D") ? "CONTABIL_DESPESA" : "CONTABIL_RECEITA")
                    + " SET NOME = " + Util.quotarStr(nome) + " WHERE ID_" + (tipo.equals("D") ? "DESPESA" : "RECEITA") + " = " + Util.quotarStr(despesa)
                    + " AND ID_EXERCICIO = " + exercicio;
            transacao.createStatement().executeUpdate(sql);
            transacao.commit();
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
        }
    }

    /**
     * The steps run in this order so nothing still points at the rows when they are finally
     * deleted. First child links are cleared, then ficha references, then SIOPS rows for receitas,
     * and only then the rows themselves.
     */
    private void remocaoDespesaReceita(DlgProgresso dlg, String codigo, String tipo) throws SQLException {
        if (tipo.equals("D") || tipo.equals("R")) {
            String idExcluida = codigo;
            String alvo = (tipo.equals("D") ? "despesa" : "receita");
            // The match is on the first 8 characters of a despesa or the first 11 of a receita.
            // The given code must therefore be exactly that long to match anything.
            String sqlDelete = "update contabil_" + alvo
                    + " set id_parente = null where substring(id_" + alvo + " from 1 for " + (tipo.equals("D") ? "8" : "11")
                    + ") in (" + Util.quotarStr(idExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            // This work runs on a connection taken from acesso, separate from transacao. Each step
            // only prints its error and the next step still runs.
            Connection c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sqlDelete = "update contabil_ficha_" + alvo + " set id_reg" + alvo + " = null where id_exercicio = " + exercicio
                    + " and id_reg" + alvo + " in (select  id_reg" + alvo + " from contabil_" + alvo + " d where substring" + "(id_" + alvo + " from 1 for " + (tipo.equals("D") ? "8" : "11")
                    + ") in (" + Util.quotarStr(idExcluida) + ") " + "and id_exercicio = " + exercicio + ");";
            c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (tipo.equals("R")) {
                if (alvo.contains("11280291")) {
                    System.out.println("here");
                }
                // The SIOPS delete matches the full receita code rather than the prefix.
                sqlDelete = "DELETE FROM CONTABIL_RECEITA_SIOPS WHERE ID_REGRECEITA IN (SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = " + exercicio + " AND ID_RECEITA = " + Util.quotarStr(codigo) + ")";
                try {
                    c.createStatement().executeUpdate(sqlDelete);
                    c.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            sqlDelete = "delete from contabil_" + alvo + " where substring(id_" + alvo + " from 1 for " + (tipo.equals("D") ? "8" : "11")
                    + ") in (" + Util.quotarStr(idExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            try {
                c.createStatement().executeUpdate(sqlDelete);
                c.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The connection is closed here even when the delete fails.
                c.close();
            }
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
        }
    }

    /**
     * Copies the previous exercise's rows at level nivel whose code starts with despesa into the
     * current exercise. The method always returns true.
     */
    private boolean incluirDespesaNivel(int nivel, int nivelPar, int subst, String despesa, Connection c) throws SQLException {
        boolean out = true;
        String sql = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, ID_PORTARIA, \n"
                + "NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, ID_REGPLANO, ID_PARENTE_2, ID_CONTRAPARTIDA, \n"
                + "ID_VPDADIANTA, ID_FINALIDADE, ID_EXERCICIO, ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, \n"
                + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO)\n"
                + "SELECT (SELECT MAX(d.ID_REGDESPESA)+1 FROM CONTABIL_DESPESA d), despesa, \n"
                + "(SELECT MAX(d.ID_REGDESPESA) FROM CONTABIL_DESPESA d WHERE substring(d.ID_DESPESA FROM 1 FOR " + subst + ") \n"
                + "= substring(despesa FROM 1 FOR " + subst + ") AND nivel = " + nivelPar + " AND id_exercicio = " + exercicio + ") "
                + " AS id_parente,\n"
                + "id_portaria, NOME, NIVEL, DISCRIMINACAO, ATIVO, MATERIAL, \n"
                + "(SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA cpc WHERE cpc.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cpc.ID_PLANO = PlanoConta) AS idPlanoConta, \n";
        // Only level 6 rows get a second parent, which is their level 5 row by the 8-character
        // prefix. Every other level stores 0.
        if (nivel == 6) {
            sql += "(SELECT MAX(d.ID_REGDESPESA) FROM CONTABIL_DESPESA d WHERE substring(d.ID_DESPESA FROM 1 FOR 8) \n"
                    + "= substring(despesa FROM 1 FOR 8) AND nivel = 5 AND id_exercicio = " + exercicio + ") AS id_parente2, \n";
        } else {
            sql += "0, \n";
        }
        sql += "(SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA cpc WHERE cpc.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cpc.ID_PLANO = contraPart) AS idContraPart, \n"
                + "ID_VPDADIANTA, ID_FINALIDADE, " + exercicio + ", ID_REGDESPESA14, \n"
                + "(SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA cpc WHERE cpc.ID_EXERCICIO = " + exercicio + " \n"
                + "AND cpc.ID_PLANO = contraPartResto) AS idContraPartResto, \n"
                + "ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO  FROM ( \n"
                + "SELECT ID_DESPESA AS despesa, ID_PORTARIA, cd.NOME, cd.NIVEL, cd.DISCRIMINACAO, cd.ATIVO, MATERIAL, \n"
                + "cd.ID_REGPLANO, ID_PARENTE_2, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_FINALIDADE, cd.ID_EXERCICIO, \n"
                + "ID_REGDESPESA14, ID_CONTRAPARTIDA_RESTO, ID_DESPESA_SIOPE, ID_DESPESA_SIOPS, ID_CONTRATACAO,\n"
                + "COALESCE(planoConta.ID_PLANO, '') AS PlanoConta, COALESCE(contraPart.ID_PLANO, '') AS contraPart,\n"
                + "COALESCE(contraPartResto.ID_PLANO, '') AS contraPartResto\n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA planoConta ON planoConta.ID_REGPLANO=cd.ID_REGPLANO\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA contraPart ON contraPart.ID_REGPLANO=cd.ID_CONTRAPARTIDA\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA contraPartResto ON contraPartResto.ID_REGPLANO=cd.ID_CONTRAPARTIDA_RESTO\n"
                + "WHERE cd.ID_EXERCICIO = " + (exercicio - 1) + " \n"
                + "AND cd.ID_DESPESA LIKE ? \n"
                + "AND cd.NIVEL = " + nivel + "\n"
                + ")\n"
                + "ORDER BY despesa, NIVEL";
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setString(1, despesa + "%");
        ps.executeUpdate();
        ps.close();
        c.commit();
        return out;
    }

    private void atualizarDespesas(DlgProgresso dlg) throws SQLException {
        // Names are refreshed only for the 042020 reference. Any other mesAno does nothing.
        if (mesAno.equals("042020")) {
            DespesasAnexoII2020 desp = new DespesasAnexoII2020(mesAno);
            for (Object d : desp.getDespesaSubElementoUpList()) {
                if (desp.mapDespesaSubElementoUpdate.get(d.toString()) != null) {
                    String nome = desp.mapDespesaSubElementoUpdate.get(d.toString());

                    // Each rename runs in its own transaction, so a failing code is logged and the
                    // rest still go through.
                    Connection c = acesso.novaTransacao();
                    String sql_update = "UPDATE contabil_despesa\n"
                            + "SET nome = ?\n"
                            + "WHERE id_exercicio = " + exercicio + "\n"
                            + "and nivel = 5\n"
                            + "and id_despesa = ?";
                    try {
                        PreparedStatement ps = c.prepareStatement(sql_update);
                        ps.setString(1, nome);
                        ps.setString(2, d.toString());
                        ps.executeUpdate();
                        ps.close();
                        c.commit();
                        c.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex);
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }

                }

            }
        }
    }

    /**
     * Repairs despesa rows of this exercise whose parent is missing or points to no row.
     */
    private void ajustarParentes(DlgProgresso dlg) throws SQLException {
        String sql_qtde = "SELECT count(cd.id_regdespesa)\n"
                + "from contabil_despesa cd \n"
                + "left join contabil_despesa par on par.id_regdespesa=cd.id_parente\n"
                + "where cd.id_exercicio = " + exercicio + " \n"
                + "and par.id_regdespesa is null";
        ResultSet rs_qtde = transacao.createStatement().executeQuery(sql_qtde);
        int qtde = 0;
        if (rs_qtde.next()) {
            qtde = rs_qtde.getInt(1);
        }
        rs_qtde.getStatement().close();
        String sql = "SELECT par.id_regdespesa, cd.id_parente, cd.id_regdespesa, cd.id_despesa, cd.nivel \n"
                + "from contabil_despesa cd \n"
                + "left join contabil_despesa par on par.id_regdespesa=cd.id_parente\n"
                + "where cd.id_exercicio = " + exercicio + " \n"
                + "and par.id_regdespesa is null \n"
                + "order by id_despesa, nivel";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int nivel;
        int subst;
        // The progress maximum is the orphan count taken before the repair starts.
        dlg.setMaxProgress(qtde);
        while (rs.next()) {
            // The parent is looked for one level up, using 6 leading characters when that level is
            // 4 or less and 8 otherwise. For example, a level 6 row matches its level 5 parent on
            // 8 characters.
            nivel = rs.getInt(5) - 1;
            if (nivel <= 4) {
                subst = 6;
            } else {
                subst = 8;
            }
            String sql_consulta = "select cd.id_regdespesa \n"
                    + "from contabil_despesa cd \n"
                    + "where cd.id_exercicio = " + exercicio + " \n"
                    + "and nivel = " + nivel + " \n"
                    + "and substring(id_despesa from 1 for " + subst + ") like ?";
            PreparedStatement ps_consulta = transacao.prepareStatement(sql_consulta);
            // The code must have at least subst characters, or substring throws.
            ps_consulta.setString(1, rs.getString(4).substring(0, subst));
            ResultSet rs_consulta = ps_consulta.executeQuery();
            if (rs_consulta.next()) {
                Connection c = acesso.novaTransacao();
                // Only the first match is used, and only if its key is positive. The row is
                // otherwise left orphaned.
                if (rs_consulta.getInt(1) > 0) {
                    String sql_update = "update contabil_despesa \n"
                            + "set id_parente = " + rs_consulta.getInt(1) + " \n"
                            + "where id_regdespesa = " + rs.getInt(3);
                    c.createStatement().executeUpdate(sql_update);
                }
                c.commit();
                c.close();
            }
        }
        // Finds codes present at levels 3 and 4 that carry more than one distinct name among them.
        sql = "SELECT ID_DESPESA FROM (\n"
                + "SELECT COUNT(ID_DESPESA) AS qtde, ID_DESPESA FROM (\n"
                + "SELECT ID_DESPESA, NOME\n"
                + "FROM CONTABIL_DESPESA cd \n"
                + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                + "AND NIVEL IN (3,4) \n"
                + "GROUP BY ID_DESPESA, NOME\n"
                + "ORDER BY ID_DESPESA)\n"
                + "GROUP BY ID_DESPESA)\n"
                + "WHERE qtde > 1\n"
                + "ORDER BY ID_DESPESA";
        rs = transacao.createStatement().executeQuery(sql);
        while (rs.next()) {
            Connection c = acesso.novaTransacao();
            // For those codes, the level 4 name is overwritten with the level 3 name.
            String sql_update = "UPDATE CONTABIL_DESPESA SET nome = \n"
                    + "(SELECT nome FROM CONTABIL_DESPESA cd \n"
                    + "WHERE cd.ID_DESPESA=? \n"
                    + "AND NIVEL = 3 \n"
                    + "AND ID_EXERCICIO=" + exercicio + ")\n"
                    + "WHERE ID_DESPESA = ? \n"
                    + "AND NIVEL = 4 \n"
                    + "AND ID_EXERCICIO = " + exercicio;
            PreparedStatement ps = c.prepareStatement(sql_update);
            ps.setString(1, rs.getString(1));
            ps.setString(2, rs.getString(1));
            ps.executeUpdate();
            ps.close();
            c.commit();
            c.close();
        }
    }
}
