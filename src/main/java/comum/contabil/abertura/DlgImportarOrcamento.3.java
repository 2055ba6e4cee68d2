package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that applies yearly changes to the expense table (contabil_despesa) according to the
 * exercise year.
 */
public class DlgImportarOrcamento extends HotkeyDialog {

    private Connection transacao;
    private Acesso acesso;
    private int exercicio;

    /*
     * Applies the expense table changes required for the given exercise year.
     */
        public void atualizarDespesasAnexoII(int idExercicio, DlgProgresso dlg, String mesAno) throws SQLException, Exception {
        // The four 2020 steps run in this order: import, remove, update, then re-link parents.
        if (idExercicio == 2020) {
            importarNovasDespesas(acesso.getConexao(), exercicio, dlg, mesAno);
            removerDespesas(dlg);
            atualizarDespesas(dlg);
            ajustarParentes(dlg);
        } else if (idExercicio == 2021) {

            // Matched by its first 8 characters, so every longer code starting with this prefix is
            // affected as well.
            String idDespesaExcluida = "33909800";

            // Detaching children first means no row still points at a parent that is about to be
            // deleted.
            String sqlDelete = "update contabil_despesa set id_parente = null where substring(id_despesa from 1 for 8) in (" + Util.quotarStr(idDespesaExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            Connection c = acesso.getConexao();
            try {
                // A failure here is only printed; the later statements still run.
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Budget records (fichas) that reference the doomed expenses lose that reference
            // before the delete, so the delete is not blocked by them.
            sqlDelete = "update contabil_ficha_despesa set id_regdespesa = null where id_exercicio = " + exercicio
                    + " and id_regdespesa in (select  id_regdespesa from contabil_despesa d where substring(id_despesa from 1 for 8) in (" + Util.quotarStr(idDespesaExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ");";

            c = acesso.getConexao();
            try {
                c.createStatement().executeUpdate(sqlDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This delete runs only after both detach updates above.
            sqlDelete = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in (" + Util.quotarStr(idDespesaExcluida) + ") "
                    + "and id_exercicio = " + exercicio + ";";
            
            try {
                c.createStatement().executeUpdate(sqlDelete);
                // The updates and this delete are committed here together on c; a failure is
                // printed and c is still closed.
                c.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // Each level under 339032 is inserted only when no row at that level exists, so
            // running this again adds nothing. Levels are checked in ascending order, 3 to 6.
            try {
                c = acesso.getConexao();
                String sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 3";

                // Counts are read through transacao, while inserts go through c.
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(3, 2, 4, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 4";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(4, 3, 6, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 5";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(5, 3, 6, "339032", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339032%' \n"
                        + "AND nivel = 6";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(6, 4, 6, "339032", c);
                    }
                }

                // At level 6, the 339048 and 335039 families are checked the same way.
                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '339048%' \n"
                        + "AND nivel = 6";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(6, 4, 6, "339048", c);
                    }
                }

                sql = "SELECT count(*) FROM CONTABIL_DESPESA  \n"
                        + "WHERE ID_EXERCICIO = 2021 \n"
                        + "AND ID_DESPESA LIKE '335039%' \n"
                        + "AND nivel = 6";

                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    if (rs.getInt(1) == 0) {
                        incluirDespesaNivel(6, 4, 6, "335039", c);
                    }
                }

                // Collects the level-6 expenses of the year that have no plan account linked yet.
                sql = "SELECT ID_DESPESA\n"
                        + "FROM CONTABIL_DESPESA\n"
                        + "WHERE ID_EXERCICIO = " + idExercicio + "\n"
                        + "AND NIVEL = 6"
                        + "\nAND ID_REGPLANO IS NULL";

                rs = transacao.createStatement().executeQuery(sql);
                List<String> despesas = new ArrayList<String>();
                while (rs.next()) {
                    // Values are stored already quoted, so they can be spliced straight into the
                    // SQL below.
                    despesas.add(Util.quotarStr(rs.getString("ID_DESPESA")));
                }

                // Each expense takes the plan account linked to the same code in the previous
                // year. For example, for 2021 the lookup reads 2020, takes its ID_PLANO, then
                // finds the level-6 ID_REGPLANO with that ID_PLANO in 2021.
                for (int i = 0; i < despesas.size(); i++) {
                    sql = "SELECT P.ID_PLANO\n"
                            + "FROM CONTABIL_DESPESA D\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = D.ID_REGPLANO\n"
                            + "WHERE D.ID_EXERCICIO = " + (idExercicio - 1) + "\n"
                            + "AND D.ID_DESPESA = " + despesas.get(i) + "\n"
                            + "AND D.NIVEL = 6";

                    rs = transacao.createStatement().executeQuery(sql);
                    // If there is no link in the previous year, or no matching account in this
                    // year, the expense is left unlinked.
                    if (rs.next()) {

                        sql = "SELECT ID_REGPLANO\n"
                                + "FROM CONTABIL_PLANO_CONTA\n"
                                + "WHERE ID_EXERCICIO = " + idExercicio + "\n"
                                + "AND ID_PLANO = " + Util.quotarStr(rs.getInt("ID_PLANO")) + "\n"
                                + "AND NIVEL = 6";

                        rs = transacao.createStatement().executeQuery(sql);
                        if (rs.next()) {
                            sql = "UPDATE CONTABIL_DESPESA\n"
                                    + "SET ID_REGPLANO = " + (rs.getInt("ID_REGPLANO")) + "\n"
                                    + "WHERE ID_EXERCICIO = " + idExercicio + "\n"
                                    + "AND ID_DESPESA = " + (despesas.get(i)) + "\n"
                                    + "AND NIVEL = 6";
                            // Committed one row at a time, so earlier links persist even if a
                            // later row fails.
                            transacao.createStatement().executeUpdate(sql);
                            transacao.commit();
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

        } else if (idExercicio == 2022) {
            // The dialog passed in is replaced by a new one, owned and disposed by this branch.
            dlg = new DlgProgresso(this);
            dlg.setTitle("Atualização");
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Nomeclaturas");
            dlg.setVisible(true);

            dlg.update(dlg.getGraphics());
            // The progress maximum is 78.
            dlg.setMaxProgress(78);
            dlg.setProgress(1);
            dlg.update(dlg.getGraphics());

            // Renames the description of each listed code. "D" is passed on every call in this
            // method.
            alteracaoNomeclatura(dlg, "13º SALÁRIO - PESSOAL CIVIL", "31900106", "D");
            alteracaoNomeclatura(dlg, "13º SALÁRIO - PESSOAL CIVIL - PENSIONISTAS", "31900303", "D");
            alteracaoNomeclatura(dlg, "FÉRIAS - PAGAMENTO ANTECIPADO", "31901146", "D");
            alteracaoNomeclatura(dlg, "ENCARGOS DE PESSOAL REQUISITADO DE OUTROS ENTES", "31901340", "D");
            alteracaoNomeclatura(dlg, "SUBSTITUIÇÕES", "31901632", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS EXTRAORDINÁRIOS", "31901644", "D");
            alteracaoNomeclatura(dlg, "DEPÓSITOS JUDICIAIS", "31906702", "D");
            alteracaoNomeclatura(dlg, "OUTRAS DESPESAS DE EXERCÍCIOS ANTERIORES", "31909299", "D");
            alteracaoNomeclatura(dlg, "OUTRAS OBRIGAÇÕES PATRONAIS - INTRA OFSS", "31911399", "D");
            alteracaoNomeclatura(dlg, "OUTRAS SENTENÇAS JUDICIAIS - INTRA OFSS", "31919199", "D");
            alteracaoNomeclatura(dlg, "SENTENÇAS JUDICIAIS - INTRA OFSS", "31919291", "D");
            alteracaoNomeclatura(dlg, "OUTRAS DESPESAS DE EXERCÍCIOS ANTERIORES - INTRA OFSS", "31919299", "D");
            alteracaoNomeclatura(dlg, "DIVERSAS INDENIZAÇÕES TRABALHISTAS - INTRA OFSS", "31919499", "D");
            alteracaoNomeclatura(dlg, "DIÁRIAS", "33501400", "D");
            alteracaoNomeclatura(dlg, "AUXÍLIO FINANCEIRO A ESTUDANTE", "33901800", "D");
            alteracaoNomeclatura(dlg, "AUXÍLIO FARDAMENTO", "33901900", "D");
            alteracaoNomeclatura(dlg, "SERVIÇO DE APOIO ADMINISTRATIVO, TÉCNICO E OPERACIONAL", "33903635", "D");
            alteracaoNomeclatura(dlg, "SERVIÇO DE CONSERVAÇÃO E BENEFICIAMENTO DE MERCADORIAS", "33903636", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS TÉCNICOS PROFISSIONAIS", "33903905", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS DE CONSERVAÇÃO E BENEFICIAMENTO DE MERCADORIAS", "33903968", "D");
            alteracaoNomeclatura(dlg, "IMPOSTO SOBRE A PROPRIEDADE PREDIAL E TERRITORIAL URBANA - IPTU", "33904702", "D");
            alteracaoNomeclatura(dlg, "IMPOSTO DE RENDA", "33904703", "D");
            alteracaoNomeclatura(dlg, "IMPOSTO SOBRE SERVIÇO DE QUALQUER NATUREZA - ISSQN", "33904708", "D");
            alteracaoNomeclatura(dlg, "MULTAS", "33904715", "D");
            alteracaoNomeclatura(dlg, "INDENIZAÇÃO AUXÍLIO TRANSPORTE", "33904901", "D");
            alteracaoNomeclatura(dlg, "PREMIAÇÕES CULTURAIS, ARTÍSTICAS, CIENTÍFICAS, DESPORTIVAS E OUTRAS - INTRA OFSS", "33913100", "D");
            alteracaoNomeclatura(dlg, "MATERIAL, BEM OU SERVIÇO PARA DISTRIBUIÇÃO GRATUITA - INTRA OFSS", "33913200", "D");
            alteracaoNomeclatura(dlg, "SERVIÇOS DE TERCEIROS - PESSOA JURÍDICA", "33919239", "D");
            alteracaoNomeclatura(dlg, "OBRIGAÇÕES TRIBUTÁRIAS E CONTRIBUTIVAS", "33919247", "D");
            alteracaoNomeclatura(dlg, "LOCAÇÃO DE MÃO DE OBRA", "33953700", "D");
            alteracaoNomeclatura(dlg, "OUTROS SERVIÇOS DE TERCEIROS - PESSOA FÍSICA", "33963600", "D");
            alteracaoNomeclatura(dlg, "OUTROS SERVIÇOS DE TERCEIROS - PESSOA JURÍDICA", "33963900", "D");
            alteracaoNomeclatura(dlg, "AUXÍLIO-TRANSPORTE", "33964900", "D");
            alteracaoNomeclatura(dlg, "DIÁRIAS - CIVIL", "44501400", "D");
            alteracaoNomeclatura(dlg, "LOCAÇÃO DE MÃO DE OBRA", "44903700", "D");
            alteracaoNomeclatura(dlg, "MÁQUINAS, INSTALAÇÕES E UTENSÍLIOS DE ESCRITÓRIO", "44905236", "D");
            alteracaoNomeclatura(dlg, "MATERIAL DE CONSUMO DE USO DURADOURO", "44905287", "D");
            alteracaoNomeclatura(dlg, "DESPESAS DE EXERCÍCIOS ANTERIORES", "46959200", "D");
            alteracaoNomeclatura(dlg, "PRINCIPAL DA DÍVIDA CONTRATUAL RESGATADO", "46967100", "D");

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Remoções");
            dlg.update(dlg.getGraphics());

            // Removals run before insertions, so a code in both lists (33503905, 33503906,
            // 44503905, 44503906) ends as the freshly inserted entry with the new name.
            remocaoDespesaReceita(dlg, "31900521", "D");
            remocaoDespesaReceita(dlg, "31900522", "D");
            remocaoDespesaReceita(dlg, "31900523", "D");
            remocaoDespesaReceita(dlg, "31900525", "D");
            remocaoDespesaReceita(dlg, "31900527", "D");
            remocaoDespesaReceita(dlg, "31900529", "D");
            remocaoDespesaReceita(dlg, "31900530", "D");
            remocaoDespesaReceita(dlg, "31900554", "D");
            remocaoDespesaReceita(dlg, "31900561", "D");
            remocaoDespesaReceita(dlg, "31900598", "D");
            remocaoDespesaReceita(dlg, "33503904", "D");
            remocaoDespesaReceita(dlg, "33903975", "D");
            remocaoDespesaReceita(dlg, "44503904", "D");
            remocaoDespesaReceita(dlg, "33503905", "D");
            remocaoDespesaReceita(dlg, "33503906", "D");
            remocaoDespesaReceita(dlg, "44503905", "D");
            remocaoDespesaReceita(dlg, "44503906", "D");

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Inserções");
            dlg.update(dlg.getGraphics());

            // Insertions here do not advance the progress bar.
            insercaoDespesa("33508500", "CONTRATO DE GESTÃO");
            insercaoDespesa("33901000", "SEGURO DESEMPREGO E ABONO SALARIAL");
            insercaoDespesa("33903942", "AUXÍLIO ALIMENTAÇÃO");
            insercaoDespesa("33906200", "AQUISIÇÃO DE PRODUTOS PARA REVENDA");
            insercaoDespesa("33908600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            insercaoDespesa("33909600", "RESSARCIMENTO DE DESPESAS DE PESSOAL REQUISITADO");
            insercaoDespesa("33911800", "AUXÍLIO FINANCEIRO A ESTUDANTES");
            insercaoDespesa("33913400", "OUTRAS DESPESAS DE PESSOAL DECORRENTES DE CONTRATOS DE TERCEIRIZAÇÃO - OP INTRAORÇAMENTÁRIAS");
            insercaoDespesa("33918600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            insercaoDespesa("44909500", "INDENIZAÇÃO PELA EXECUÇÃO DE TRABALHOS DE CAMPO");
            insercaoDespesa("45902700", "ENCARGOS PELA HONRA DE AVAIS, GARANTIAS, SEGUROS E SIMILARES");
            insercaoDespesa("33503905", "TERMO DE PARCERIA");
            insercaoDespesa("33503906", "CONVÊNIO");
            insercaoDespesa("44503905", "TERMO DE PARCERIA");
            insercaoDespesa("44503906", "CONVÊNIO");
            // These three codes repeat the first three insertions of this list.
            insercaoDespesa("33508500", "CONTRATO DE GESTÃO");
            insercaoDespesa("33901000", "SEGURO DESEMPREGO E ABONO SALARIAL");
            insercaoDespesa("33903942", "AUXÍLIO ALIMENTAÇÃO");

            // The dialog is hidden and disposed here, but only if no call above throws.
            dlg.setVisible(false);
            dlg.dispose();
        } else if (idExercicio == 2023) {
            dlg = new DlgProgresso(this);
            dlg.setTitle("Atualização");
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Nomeclaturas");
            dlg.setVisible(true);

            dlg.update(dlg.getGraphics());
            // The progress maximum is 24. Progress starts at 1, and 11 insertions each add 1;
            // removals may also advance it.
            dlg.setMaxProgress(24);
            dlg.setProgress(1);
            dlg.update(dlg.getGraphics());

            // No renames run for 2023; only the label text mentions them.
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Remoções");
            dlg.update(dlg.getGraphics());

            remocaoDespesaReceita(dlg, "31900521", "D");
            remocaoDespesaReceita(dlg, "31900522", "D");
            remocaoDespesaReceita(dlg, "31900523", "D");
            remocaoDespesaReceita(dlg, "31900525", "D");
            remocaoDespesaReceita(dlg, "31900527", "D");
            remocaoDespesaReceita(dlg, "31900529", "D");
            remocaoDespesaReceita(dlg, "31900530", "D");
            remocaoDespesaReceita(dlg, "31900554", "D");
            remocaoDespesaReceita(dlg, "31900561", "D");
            remocaoDespesaReceita(dlg, "31900598", "D");
            remocaoDespesaReceita(dlg, "33503904", "D");
            remocaoDespesaReceita(dlg, "33903975", "D");
            remocaoDespesaReceita(dlg, "44503904", "D");
            // Differs from the 2022 removals in this last code, and it does not remove the four
            // codes that 2022 re-inserts.
            remocaoDespesaReceita(dlg, "31900500", "D");

            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Inserções");
            dlg.update(dlg.getGraphics());

            insercaoDespesa("33508500", "CONTRATO DE GESTÃO");
            // The progress bar is repainted after each step so the user sees it move during the
            // database work.
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33901000", "SEGURO DESEMPREGO E ABONO SALARIAL");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33903942", "AUXÍLIO ALIMENTAÇÃO ");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33906200", "AQUISIÇÃO DE PRODUTOS PARA REVENDA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33908600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33909600", "RESSARCIMENTO DE DESPESAS DE PESSOAL REQUISITADO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33911800", "AUXÍLIO FINANCEIRO A ESTUDANTES");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33913400", "OUTRAS DESPESAS DE PESSOAL DECORRENTES DE CONTRATOS DE TERCEIRIZAÇÃO - OP. INTRAORÇAMENTÁRIAS");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33918600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("44909500", "INDENIZAÇÃO PELA EXECUÇÃO DE TRABALHOS DE CAMPO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("45902700", "ENCARGOS PELA HONRA DE AVAIS, GARANTIAS, SEGUROS E SIMILARES");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            dlg.setVisible(false);
            dlg.dispose();
        } else if (idExercicio == 2024) {
            dlg = new DlgProgresso(this);
            dlg.setTitle("Atualização");
            dlg.getLabel().setText("Atualizando receitas de " + exercicio + "- Inserções");
            dlg.setVisible(true);
            dlg.update(dlg.getGraphics());
            // Progress starts at 1 and the four insertions add 1 each, ending at 5 = max.
            dlg.setMaxProgress(5);
            dlg.setProgress(1);
            dlg.update(dlg.getGraphics());

            insercaoDespesa("31900800", "OUTROS BENEFÍCIOS ASSISTENCIAIS DO SERVIDOR E DO MILITAR");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("31908600", "COMPENSAÇÕES A REGIMES DE PREVIDÊNCIA");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33903925", "TAXA DE ADMINISTRAÇÃO");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            insercaoDespesa("33909134", "SENTENÇAS JUDICIAIS - TERCEIRIZAÇÃO (ART. 18 § 1º, LC 101)");
            dlg.setProgress(dlg.getProgress() + 1);
            dlg.update(dlg.getGraphics());
            // The dialog is disposed only when every insertion returns normally.
            dlg.setVisible(false);
            dlg.dispose();

        }
    }
}
