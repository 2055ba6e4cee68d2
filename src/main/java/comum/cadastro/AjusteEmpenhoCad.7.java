package comum.cadastro;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.sql.ResultSet;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AjusteEmpenhoCad extends JFrame {

	private EddyTableModel mdlAjustes;
	private EddyTableModel mdlExecucoes;
	private final Acesso acesso;
	String id_orgao;

	//	variaveis de preenchimento
	DadosAjuste dadosAjuste; //dados para cadastro do ajuste
	DadosExecucao dadosExecucao; //dados para update comando DE EXECUCAO de um ajuste cadastrado

	private JComboBox cbAplicacaoSansoes;
	private JComboBox cbCorpoTecnico;
	private JComboBox cbDesignouFiscal;
	private JComboBox cbExecucaoDeAcordo;
	private JComboBox cbExisteControle;
	private JComboBox cbExisteTermo;
	private JComboBox cbExisteVistoria;
	private JComboBox cbFormaRecebimento;
	private JComboBox cbHouveConferenciaMedicao;
	private JComboBox cbHouveInexecucao;
	private JComboBox cbHouveSupressaoObra;
	private JComboBox cbHouveTransferencia;
	private JComboBox cbImportacao;
	private JComboBox cbMotivoAceito;
	private JComboBox cbNumFuncionarios;
	private JComboBox cbObraParalisada;
	private JComboBox cbPreposto;
	private JComboBox cbPrestacaoServico;
	private JComboBox cbRegime;
	private JComboBox cbResponsavelRecebimentoTI;
	private JComboBox cbResponsavelTI;
	private JComboBox cbSituacaoAjuste;
	private JLabel lblResponsavelRecebimentoTI;
	private JLabel lblResponsavelTI;
	private JPanel pnlDadosExtras;
	private JPanel pnlExecucaoEngenharia;
	private JPanel pnlExecucaoNormal;
	private JTable tblExecucoes;
	private JTable tblResponsaveis;
	private JTable tblResponsaveisMed;
	private EddyFormattedTextField txtCPFResponsavel;
	private JTextField txtCargoResponsavel;
	private JTextField txtCargoResponsavelExecucao;
	private JComboBox txtCodTipoDocumento;
	private JTextField txtCodigoAjuste;
	private EddyFormattedTextField txtCpfServidor;
	private EddyFormattedTextField txtDataAberturaProcesso;
	private EddyFormattedTextField txtDataConferencia;
	private EddyFormattedTextField txtDataEmpenho;
	private EddyFormattedTextField txtDataEntregaExecucao;
	private EddyFormattedTextField txtDataRecebimento;
	private EddyFormattedTextField txtEmpenho;
	private EddyFormattedTextField txtEmpenhoExecucao;
	private JTextArea txtMotivo;
	private JTextArea txtMotivoInexecucao;
	private JTextArea txtMotivoParalisacao;
	private JTextField txtNomeRazaoSocial;
	private JTextField txtNomeResponsavel;
	private JTextField txtNomeResponsavelExecucao;
	private JTextField txtNumeroMedicao;
	private JTextField txtOF;
	private JTextField txtPercentualExecutado;
	private EddyNumericField txtValorEmpenho;
	private EddyNumericField txtValorNotaFiscal;

	/**
	 * Shows the engineering panels or the normal panels according to the process object of the
	 * empenho. Also shows the TI responsible fields for "Compras e Serviço de TI". fromExecucao
	 * chooses whether the empenho and exercise come from dadosExecucao or from dadosAjuste. Either
	 * way the result is stored in dadosExecucao.
	 */
	private void verificaObjetoProcesso(final boolean fromExecucao) {
		boolean condition = false;
		String sql = "SELECT ID_PROCESSO,ID_LICITACAO,ID_MODALIDADE FROM CONTABIL_EMPENHO "
		+ "WHERE ID_EMPENHO = " + (fromExecucao ? this.dadosExecucao.getIdEmpenho() : this.dadosAjuste.getIdEmpenho())
		+ " AND ID_EXERCICIO = " + (fromExecucao ? this.dadosExecucao.getIdExercicioEmpenho() : this.dadosAjuste.getExercicioEmpenho())
		+ " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND  TIPO_DESPESA IN('EMO')";
		try {
			ResultSet rs = acesso.getQuery(sql);
			if (rs.next()) {
				sql = "SELECT TIPO_OBJETO FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = " +
				Util.quotarStr(rs.getString("ID_LICITACAO")) + " AND PROCESSO = " + Util.quotarStr(rs.getString("ID_PROCESSO")) + " "
				+ "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_MODALIDADE = " + rs.getInt("ID_MODALIDADE");
				rs = acesso.getQuery(sql);
				if (rs.next()) {
					// The object type must match this exact text, case and accents included. Any
					// other text, or null, counts as not being an engineering work.
					condition = rs.getString("TIPO_OBJETO") != null && rs.getString("TIPO_OBJETO").equals("Obras e Serviços de Engenharia");
					if (rs.getString("TIPO_OBJETO") != null && rs.getString("TIPO_OBJETO").equals("Compras e Serviço de TI")) {
						this.lblResponsavelTI.setVisible(true);
						this.cbResponsavelTI.setVisible(true);

						this.lblResponsavelRecebimentoTI.setVisible(true);
						this.cbResponsavelRecebimentoTI.setVisible(true);
					} else {
						// Column 3 is removed only while the table still has at least 4 columns.
						// Later calls for non-TI objects then leave the tables as they are. The
						// medição table is assumed to have the same layout and loses its column 3
						// too.
						if (this.tblResponsaveis.getColumnModel().getColumnCount() >= 4) {
							this.tblResponsaveis.removeColumn(this.tblResponsaveis.getColumnModel().getColumn(3));
							this.tblResponsaveisMed.removeColumn(this.tblResponsaveisMed.getColumnModel().getColumn(3));
						}
					}
				}
				rs.close();
			} else {
				condition = false;
			}
			// An empenho that is not of type EMO, or that has no matching process, ends here with
			// condition false. The form then shows the normal execution panels.
			this.dadosExecucao.setIsObraEngenharia(condition);
			this.pnlDadosExtras.setVisible(!condition);
			this.pnlExecucaoEngenharia.setVisible(condition);
			this.pnlExecucaoNormal.setVisible(!condition);
		} catch (final Exception ex) {
			Util.mensagemErro("Erro ao buscar dados da execução");
			ex.printStackTrace();
		}
	}

	/*CADSTRO DO AJUSTE DE EMPENHO E SUA EXECUÇÃO*/
	private boolean isEmpenhoExecucaoValida() {
		final String id_emp = Util.desmascarar(this.txtEmpenhoExecucao.getMask(), this.txtEmpenhoExecucao.getText()).trim();
		if (!id_emp.equals("")) {
			if (id_emp.length() < 5) {
				Util.mensagemAlerta("Empenho inválido\n" +
				"Por favor digite o exercício do empenho");
				return false;
			}
			if (id_emp.length() < 5) {
				Util.mensagemAlerta("Empenho inválido\n" +
				"Por favor digite o exercício do empenho");
				return false;
			}
			if (this.mdlAjustes.getRowCount() == 0) {
				Util.mensagemAlerta("Nenhum ajuste foi cadastrado\n" +
				"Por favor cadastre o empenho na aba \"Ajuste\"");
				return false;
			}

			// os quatro últimos dígitos são o exercício do empenho
			final int id_empenho = Util.extrairInteiro(id_emp.substring(0, id_emp.length() - 4));
			final int exercicio_empenho = Util.extrairInteiro(id_emp.substring(id_emp.length() - 4, id_emp.length()));
			String empenho_atual = "";
			String exercicio_atual = "";
			for(int i = 0; i < this.mdlAjustes.getRowCount(); i++) {
				// Column 1 holds the empenho as "number/exercise", for example "123/2024".
				// Removing the slash gives "1232024", which is split the same way as the typed
				// value.
				empenho_atual = exercicio_atual = this.mdlAjustes.getRow(i).getCell(1).getData().toString().replace("/", "");
				empenho_atual = empenho_atual.substring(0, empenho_atual.length() - 4);
				exercicio_atual = exercicio_atual.substring(exercicio_atual.length() - 4, exercicio_atual.length());
				// The table text is compared with the parsed ints turned back into strings. A
				// table value with leading zeros, such as "0123", would not equal "123".
				if (empenho_atual.equals(String.valueOf(id_empenho)) && exercicio_atual.equals(String.valueOf(exercicio_empenho))) {
					return true;
				}
			}
			Util.mensagemAlerta("Não foi cadastrado nenhum ajuste para este empenho\n" +
			"Por favor cadastre o empenho na aba \"Ajuste\"");
			return false;

		}
		// An empty empenho field returns false with no message. Callers get the same result as for
		// a rejected empenho.
		return false;
	}

	private void preencheObjetoExecucao(final boolean fromTabela) {
		// A new key is generated on every call. When fromTabela is true it is replaced below by
		// the id stored in the selected row.
		this.dadosExecucao.setIdExecucao(acesso.gerarChave("CONTABIL_CONTRATO_EXEC", "ID_EXECUCAO", ""));
		this.dadosExecucao.setSituacao(Util.extrairInteiro(((Valor)this.cbSituacaoAjuste.getSelectedItem()).getValor()));
		this.dadosExecucao.setDataEntrega(Util.parseDateToXML(Util.parseBrStrToDate(this.txtDataEntregaExecucao.getText().trim())));
		// Regime is 0 both for engineering works and when nothing past index 0 is selected. Index
		// 0 is treated as "no choice".
		this.dadosExecucao.setRegime(!this.dadosExecucao.isObraEngenharia ? this.cbRegime.getSelectedIndex() > 0 ? Util.extrairInteiro(((Valor)this.cbRegime.getSelectedItem()).getValor()) : 0 : 0);
		// For engineering works, or when no option is chosen, importação is stored as an empty
		// string.
		this.dadosExecucao.setImportacao(!this.dadosExecucao.isObraEngenharia ? this.cbImportacao.getSelectedIndex() > 0 ? ((Valor)this.cbImportacao.getSelectedItem()).getValor().toString() : "" : "");
		this.dadosExecucao.setPactuado(((Valor)this.cbExecucaoDeAcordo.getSelectedItem()).getValor().toString());
		this.dadosExecucao.setObraParalisada(((Valor)this.cbObraParalisada.getSelectedItem()).getValor().toString());
		// Unlike the other combos, an unchosen forma de recebimento is stored as null instead of
		// "".
		this.dadosExecucao.setFormaRecebimento(this.cbFormaRecebimento.getSelectedIndex() > 0 ? Integer.valueOf(Util.extrairInteiro(((Valor)this.cbFormaRecebimento.getSelectedItem()).getValor())) : null);
		// A masked date with no digits typed is stored as "". Otherwise the Brazilian date is
		// converted to XML form.
		this.dadosExecucao.setDataRecebimento(!Util.desmascarar(this.txtDataRecebimento.getMask(), this.txtDataRecebimento.getText()).trim().equals("") ? Util.parseDateToXML(Util.parseBrStrToDate(this.txtDataRecebimento.getText().trim())) : "");
		this.dadosExecucao.setTermoAssinado(this.cbExisteTermo.getSelectedIndex() > 0 ? ((Valor)this.cbExisteTermo.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setVistoria(this.cbExisteVistoria.getSelectedIndex() > 0 ? ((Valor)this.cbExisteVistoria.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setInexecucao(((Valor)this.cbHouveInexecucao.getSelectedItem()).getValor().toString());
		this.dadosExecucao.setMotivo(this.txtMotivo.getText().trim());
		this.dadosExecucao.setMotivoAceito(this.cbMotivoAceito.getSelectedIndex() > 0 ? ((Valor)this.cbMotivoAceito.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setMotivoInexecucao(this.txtMotivoInexecucao.getText().trim());
		// This combo is tested for null, not for index > 0, so an item at index 0 is kept as a
		// real value.
		this.dadosExecucao.setAplicacaoSancoes(this.cbAplicacaoSansoes.getSelectedItem() != null ? ((Valor)this.cbAplicacaoSansoes.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setPrestacaoServicos(this.cbPrestacaoServico.getSelectedIndex() > 0 ? ((Valor)this.cbPrestacaoServico.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setHouveTransferencia(this.cbHouveTransferencia.getSelectedIndex() > 0 ? ((Valor)this.cbHouveTransferencia.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setNumeroFuncionariosCorresponde(this.cbNumFuncionarios.getSelectedIndex() > 0 ? ((Valor)this.cbNumFuncionarios.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setExisteControle(this.cbExisteControle.getSelectedIndex() > 0 ? ((Valor)this.cbExisteControle.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setHouveMedicao(((Valor)this.cbHouveConferenciaMedicao.getSelectedItem()).getValor().toString());
		this.dadosExecucao.setNumeroMedicao(this.txtNumeroMedicao.getText().trim());
		this.dadosExecucao.setDataMedicao(!Util.desmascarar(this.txtDataConferencia.getMask(), this.txtDataConferencia.getText()).trim().equals("") ? Util.parseDateToXML(Util.parseBrStrToDate(this.txtDataConferencia.getText().trim())) : "");
		this.dadosExecucao.setPercentualMedicao(Util.parseBrStrToDouble(this.txtPercentualExecutado.getText().trim()));
		this.dadosExecucao.setHouveSupressao(this.cbHouveSupressaoObra.getSelectedIndex() > 0 ? ((Valor)this.cbHouveSupressaoObra.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setMotivoParalisacao(this.txtMotivoParalisacao.getText().trim());
		this.dadosExecucao.setValorNota(Util.parseBrStrToDouble(this.txtValorNotaFiscal.getText()));
		this.dadosExecucao.setCorpoTecnico(this.cbCorpoTecnico.getSelectedIndex() > 0 ? ((Valor)this.cbCorpoTecnico.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setPreposto(this.cbPreposto.getSelectedIndex() > 0 ? ((Valor)this.cbPreposto.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setFiscal(this.cbDesignouFiscal.getSelectedIndex() > 0 ? ((Valor)this.cbDesignouFiscal.getSelectedItem()).getValor().toString() : "");
		this.dadosExecucao.setDataAberturaProcesso(!Util.desmascarar(this.txtDataAberturaProcesso.getMask(), this.txtDataAberturaProcesso.getText()).trim().equals("") ? Util.parseDateToXML(Util.parseBrStrToDate(this.txtDataAberturaProcesso.getText().trim())) : "");

		// Reads from the row selected in tblExecucoes, so a row must be selected. The cell indexes
		// 25, 26, 28 and 34 must match the column order of mdlExecucoes.
		if (fromTabela) {
			final int num_linha = this.tblExecucoes.getSelectedRow();
			final EddyTableModel.Row r = this.mdlExecucoes.getRow(num_linha);
			this.dadosExecucao.setIdExecucao(Util.extrairInteiro(r.getCell(25).getData()));
			this.dadosExecucao.setIdEmpenho(Util.extrairInteiro(r.getCell(28).getData()));
			this.dadosExecucao.setIdExercicioEmpenho(Util.extrairInteiro(r.getCell(34).getData()));
			this.dadosExecucao.setIdExecucaoGerado(Util.extrairInteiro(r.getCell(26).getData()));
			// Runs after the empenho ids are set, so that the value lookup uses the empenho of the
			// row.
			verificaValorEmpenho();
		}
	}

	/**
	 * Index -1 leaves each combo with no selection. After this, the "getSelectedIndex() > 0" tests
	 * in preencheObjetoExecucao give their empty defaults.
	 */
	private void limpaFormularioExecucao() {
		this.txtEmpenhoExecucao.setText("");
		this.cbSituacaoAjuste.setSelectedIndex(-1);
		this.txtDataEntregaExecucao.setText("");
		this.cbRegime.setSelectedIndex(-1);
		this.cbImportacao.setSelectedIndex(-1);
		this.cbExecucaoDeAcordo.setSelectedIndex(-1);
		this.txtMotivo.setText("");
		this.cbMotivoAceito.setSelectedIndex(-1);

		this.cbObraParalisada.setSelectedIndex(-1);
		this.txtMotivoParalisacao.setText("");

		this.cbFormaRecebimento.setSelectedIndex(-1);
		this.txtDataRecebimento.setText("");
		this.cbExisteTermo.setSelectedIndex(-1);
		this.cbExisteVistoria.setSelectedIndex(-1);

		this.cbHouveInexecucao.setSelectedIndex(-1);
		this.txtMotivoInexecucao.setText("");
		this.cbAplicacaoSansoes.setSelectedIndex(-1);
		this.txtDataAberturaProcesso.setText("");

		this.txtCPFResponsavel.setText("");
		this.txtNomeResponsavel.setText("");
		this.txtCargoResponsavel.setText("");

		this.cbResponsavelRecebimentoTI.setSelectedIndex(-1);

		this.cbPrestacaoServico.setSelectedIndex(-1);
		this.cbHouveTransferencia.setSelectedIndex(-1);

		this.cbNumFuncionarios.setSelectedIndex(-1);
		this.cbExisteControle.setSelectedIndex(-1);

		this.cbCorpoTecnico.setSelectedIndex(-1);
		this.cbPreposto.setSelectedIndex(-1);
		this.cbDesignouFiscal.setSelectedIndex(-1);

		this.cbHouveConferenciaMedicao.setSelectedIndex(-1);
		this.txtNumeroMedicao.setText("");
		this.txtDataConferencia.setText("");
		this.txtValorNotaFiscal.setText("");
		this.txtPercentualExecutado.setText("");
		this.cbHouveSupressaoObra.setSelectedIndex(-1);

		this.txtCpfServidor.setText("");
		this.txtNomeResponsavelExecucao.setText("");
		this.txtCargoResponsavelExecucao.setText("");

		this.cbResponsavelTI.setSelectedIndex(-1);
	}

	//busca os dados do empenho, cod do ajuste e fornecedor escolhido para manter subordinados e contratantes
	private void buscaDadosEmpenho() {
		// The mask is adjusted before the text is read, so that unmasking removes the right
		// characters.
		ajustaMascaraEmpenho(false, true);
		final String id_emp = Util.desmascarar(this.txtEmpenho.getMask(), this.txtEmpenho.getText()).trim();
		boolean has_results = false;
		if (id_emp.equals("")) {
			return;
		}
		if (id_emp.length() < 5) {
			Util.mensagemAlerta("Empenho inválido\n" +
			"Por favor digite o exercício do empenho");
			return;
		}
		// The exercise is set before the empenho number. Both come from the same split of the last
		// four digits.
		this.dadosAjuste.setExercicioEmpenho(Util.extrairInteiro(id_emp.substring(id_emp.length() - 4, id_emp.length())));
		this.dadosAjuste.setIdEmpenho(Util.extrairInteiro(id_emp.substring(0, id_emp.length() - 4)));
		final String sql =
		"SELECT C.ID_REGEMPENHO, C.ID_CONTRATO, C.ID_COMPRA, C.ID_ATAREGISTRO, C.CODIGO_AJUSTE, C.VALOR, C.DATA, F.ID_FORNECEDOR, F.ID_TIPO " +
		"FROM CONTABIL_EMPENHO C " +
		"    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR " +
		"       AND F.ID_ORGAO = C.ID_ORGAO " +
		"WHERE C.ID_EMPENHO = " + this.dadosAjuste.getIdEmpenho() + " AND C.ID_EXERCICIO = " + this.dadosAjuste.getExercicioEmpenho() +
		" AND C.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND C.TIPO_DESPESA IN('EMO')";
		try {
			final ResultSet rs = acesso.getQuery(sql);
			if (rs.next()) {
				has_results = true;
				// An empenho linked to a contract is refused here. The return inside try skips the
				// table filling below, and the form is cleared.
				if ((rs.getString("ID_CONTRATO") != null) && !rs.getString("ID_CONTRATO").trim().equals("")) {
					Util.mensagemAlerta("Este empenho está vinculado a um contrato\n" +
					"Para cadastrar estes dados por favor consulte a tela de contrato\n" +
					"Contrato: " + rs.getString("ID_CONTRATO"));
					limpaFormularioAjuste();
					return;
				}
				this.dadosAjuste.setIdRegempenho(rs.getInt("ID_REGEMPENHO"));
				this.dadosAjuste.setIdAtaregistro(rs.getString("ID_ATAREGISTRO"));
				this.dadosAjuste.setCodigoAjuste(rs.getString("CODIGO_AJUSTE"));
				this.dadosAjuste.setIdCompra(rs.getInt("ID_COMPRA"));
				this.dadosAjuste.setValorEmpenho(rs.getDouble("VALOR"));
				this.dadosAjuste.setDataEmpenho(rs.getString("DATA"));
				String nome_fornecedor = "";

				if (rs.getString("ID_FORNECEDOR") != null) {
					nome_fornecedor = comum.Funcao.buscarNomeFornecedor(acesso, this.id_orgao, rs.getInt("ID_FORNECEDOR"));
				}
				// The supplier type is chosen by a Valor that holds only the id. The selection
				// works only if Valor equality compares that value.
				if (rs.getString("ID_TIPO") != null) {
					final Valor v = new Valor();
					v.setValor(rs.getInt("ID_TIPO"));
					this.txtCodTipoDocumento.setSelectedItem(v);
				}
				// Compra 0 is shown as an empty OF field instead of "0".
				this.txtOF.setText(Util.extrairStr(this.dadosAjuste.getIdCompra() != 0 ? Integer.valueOf(this.dadosAjuste.getIdCompra()) : ""));
				this.txtCodigoAjuste.setText(this.dadosAjuste.getCodigoAjuste() != null ? this.dadosAjuste.getCodigoAjuste() : "");
				this.txtValorEmpenho.setText(Util.parseSqlToBrFloat(this.dadosAjuste.getValorEmpenho()));
				this.txtDataEmpenho.setText(Util.parseSqlToBrDate(this.dadosAjuste.getDataEmpenho()));
				this.txtNomeRazaoSocial.setText(nome_fornecedor);
			} else {
				Util.mensagemAlerta("Empenho não encontrado");
				limpaFormularioAjuste();
			}
			rs.close();
		} catch (final Exception ex) {
			Util.mensagemErro("Erro ao buscar dados do empenho");
			ex.printStackTrace();
		}
		// has_results is set before the fields are read. If an exception happens after that, the
		// tables are still filled with whatever dadosAjuste holds.
		if (has_results) {
			preencherTabelaContratados();
			preencherTabelaContratantes();
			// false: the empenho is taken from dadosAjuste, which was just filled above.
			verificaObjetoProcesso(false);
		} else {
			limpaFormularioAjuste();
		}
	}

	private void calculaPorcentagem() {
		double porcentagem = 0;
		// An empenho value of 0 leaves the percentage at 0 and so avoids a division by zero.
		// Example: note 250,00 on an empenho of 1000,00 gives 25.0. The result is truncated, not
		// rounded, to 4 decimals.
		if (this.dadosExecucao.getValorEmpenho() != 0) {
			porcentagem = Util.truncarValor((Util.parseBrStrToDouble(this.txtValorNotaFiscal.getText()) / this.dadosExecucao.getValorEmpenho()) * 100, 4);
		}
		this.txtPercentualExecutado.setText(Util.parseSqlToBrFloat(porcentagem));
		// The field and dadosExecucao get the same truncated value, so what is saved matches what
		// is shown.
		this.dadosExecucao.setPercentualMedicao(porcentagem);
	}
}
