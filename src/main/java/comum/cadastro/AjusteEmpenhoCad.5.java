package comum.cadastro;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.sql.Connection;
import java.sql.Statement;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AjusteEmpenhoCad extends JFrame {
	private EddyTableModel mdlExecucoes;
	private final Acesso acesso;
	private final Connection transacao;
	private final boolean exibirMensagemExecucao;
	private final boolean bloquearExecucao;
	String id_orgao;
	int id_exercicio;
	
	DadosExecucao dadosExecucao;
	
	private JComboBox cbAplicacaoSansoes;
	private JComboBox cbExecucaoDeAcordo;
	private JComboBox cbHouveConferenciaMedicao;
	private JComboBox cbHouveInexecucao;
	private JComboBox cbObraParalisada;
	private JComboBox cbSituacaoAjuste;
	private JTable tblExecucoes;
	private EddyFormattedTextField txtDataAberturaProcesso;
	private EddyFormattedTextField txtDataConferencia;
	private EddyFormattedTextField txtDataEntregaExecucao;
	private EddyFormattedTextField txtDataRecebimento;
	private EddyFormattedTextField txtEmpenhoExecucao;
	private JTextField txtNumeroMedicao;
	private EddyNumericField txtValorNotaFiscal;
	
	
	
	private void alterarExecucao() {
		try {					
			if(tblExecucoes.getSelectedRow() == -1){
				Util.mensagemAlerta("Selecione um item");
				return;
			}
			if(isExecucaoValida()){
				preencheObjetoExecucao(true);
				int num_linha_selecionada = tblExecucoes.getSelectedRow();
				EddyTableModel.Row r = mdlExecucoes.getRow(num_linha_selecionada);
				
				//validar não permitir duplicar número de medição com mesmo empenho 
				for(int i=0; i<mdlExecucoes.getRowCount(); i++){
					if(i != num_linha_selecionada){
						if(mdlExecucoes.getRow(i).getCell(20).getData() != null && mdlExecucoes.getRow(i).getCell(20).getData().toString().equals(dadosExecucao.getNumeroMedicao()) && 
								mdlExecucoes.getRow(i).getCell(28).getData() != null && mdlExecucoes.getRow(i).getCell(28).getData().toString().equals(String.valueOf(dadosExecucao.getIdEmpenho()))){
							Util.mensagemAlerta("Já existe uma medição com este mesmo número vinculada ao mesmo empenho");
							return;
						}
					}
				}
				
				String empenho_com_exercicio = Util.desmascarar(txtEmpenhoExecucao.getMask(), txtEmpenhoExecucao.getText()).trim();  
				// The masked empenho text ends in a four-character exercise, so the last four
				// characters are cut off to keep only the empenho number; isExecucaoValida already
				// requires at least 5 characters, so the substring never goes negative.
				int empenho_digitado = Util.extrairInteiro(empenho_com_exercicio.substring(0, empenho_com_exercicio.length() - 4).trim());  
				
				// Replacing the empenho of an existing execution is only accepted when the old
				// empenho is anulado; otherwise nothing is written and the row keeps its old
				// values.
				if(dadosExecucao.getIdEmpenho() != empenho_digitado){
					if(!comum.Funcao.isEmpenhoAnulado(acesso, dadosExecucao.getIdEmpenho(), id_orgao, id_exercicio)){
						Util.mensagemAlerta("O empenho da execução foi substituído, porém o mesmo não estava anulado, as alterações não serão salvas");
						return;
					}
				}				
				int id_empenho = dadosExecucao.getIdEmpenho() == empenho_digitado ? dadosExecucao.getIdEmpenho() : empenho_digitado;
	
				String sql = "UPDATE CONTABIL_CONTRATO_EXEC " +
							 "SET SITUACAO = "+dadosExecucao.getSituacao()+", " +
							 	 "DATA_ENTREGA = "+ Util.quotarStr(dadosExecucao.getDataEntrega())+", " +
							 	 "REGIME = "+ Util.quotarStr(dadosExecucao.getRegime())+", " +
							 	 "OBJETO_DECORRENTE = "+Util.quotarStr(dadosExecucao.getImportacao())+", " +
							 	 "CRONOGRAMA = "+Util.quotarStr(dadosExecucao.getPactuado())+", " +
							 	 "OBRA_PARALISADA = "+Util.quotarStr(dadosExecucao.getObraParalisada())+", " +
							 	 "FORMA_RECEBIMENTO = "+dadosExecucao.getFormaRecebimento()+", " +
							 	 "DATA_RECEBIMENTO = "+ (!dadosExecucao.getDataRecebimento().equals("") ? Util.quotarStr(dadosExecucao.getDataRecebimento()) : "null")+", " +
							 	 "TERMO = "+Util.quotarStr(dadosExecucao.getTermoAssinado())+", " +
							 	 "VISTORIA = "+Util.quotarStr(dadosExecucao.getVistoria())+", " +
							 	 "INEXECUCAO = "+Util.quotarStr(dadosExecucao.getInexecucao())+", " +
							 	 "MOTIVO = "+Util.quotarStr(dadosExecucao.getMotivo())+", " +
							 	 "MOTIVO_ACEITO = "+Util.quotarStr(dadosExecucao.getMotivoAceito())+", " +
							 	 "MOTIVO_INEXECUCAO = "+Util.quotarStr(dadosExecucao.getMotivoInexecucao())+", " +
							 	 "SANCAO ="+Util.quotarStr(dadosExecucao.getAplicacaoSancoes())+", " +
							 	 "PRESTACAO_SERVICO = "+Util.quotarStr(dadosExecucao.getPrestacaoServicos())+", " +
							 	 "EMPRESA_CONTRATADA = "+Util.quotarStr(dadosExecucao.getHouveTransferencia())+", " +
							 	 "CESSAO = "+Util.quotarStr(dadosExecucao.getNumeroFuncionariosCorresponde())+", " +
							 	 "TIPO_CONTROLE = "+Util.quotarStr(dadosExecucao.getExisteControle())+", " +
							 	 "MEDICAO = "+Util.quotarStr(dadosExecucao.getHouveMedicao())+", " +
							 	 "NUMERO_MEDICAO ="+Util.extrairInteiro(dadosExecucao.getNumeroMedicao())+", " +
							 	 "DATA_MEDICAO = "+(!dadosExecucao.getDataMedicao().equals("") ?  Util.quotarStr(dadosExecucao.getDataMedicao()) : "NULL")+", " +
							 	 "PERCENTUAL_MEDICAO = "+dadosExecucao.getPercentualMedicao()+", " +
							 	 "SUPRESSAO_OBRA = "+Util.quotarStr(dadosExecucao.getHouveSupressao())+", " +
							 	 "MOTIVO_PARALISACAO = "+Util.quotarStr(dadosExecucao.getMotivoParalisacao())+", " +
							 	 "ID_EMPENHO = "+id_empenho+", " +
							 	 "VALOR_DOCUMENTO = "+ dadosExecucao.getValorNota()+", " +
							 	 "CORPO_TECNICO = "+ Util.quotarStr(dadosExecucao.getCorpoTecnico())+", " +
							 	 "PREPOSTO = "+ Util.quotarStr(dadosExecucao.getPreposto())+", " +
							 	 "FISCAL = "+ Util.quotarStr(dadosExecucao.getFiscal())+", " +
							 	 "DATA_PROCESSO = "+(!dadosExecucao.getDataAberturaProcesso().equals("") ? Util.quotarStr(dadosExecucao.getDataAberturaProcesso()) : "NULL") +
							 " WHERE ID_EXECUCAO = " + dadosExecucao.getIdExecucao() + 
							 " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
							 " AND NUMERO = " + dadosExecucao.getNumero();
	
				
				
				// The balance check runs after the UPDATE text is built but before it executes, so
				// a blocked or declined check leaves the database and the table row untouched.
				// With bloquearExecucao set the message always stops the save; otherwise the user
				// may confirm and continue.
				if(exibirMensagemExecucao || bloquearExecucao){
					// The current execution's id is passed so its own stored VALOR_DOCUMENTO is
					// left out of the executed total, and the new note value is added instead
					// inside verificaSaldoEmpenho.
					String mensagem = verificaSaldoEmpenho(dadosExecucao.getIdExecucao());
					if(!mensagem.isEmpty()){
						if(bloquearExecucao){
							Util.mensagemAlerta(mensagem);
							return;
						}else{
							if(exibirMensagemExecucao && !Util.confirmado(mensagem + "\nDeseja continuar?"))
								return;
						}
					}
				}
				
				// Runs through acesso, not through the transacao connection used by
				// removerExecucao.
				if(!acesso.executarSQL(sql)){
					Util.mensagemErro("Erro ao atualizar dados da execução");
					return;
				}
				// Turns the stored situação code back into the combo's display alias for the table
				// cell; stays empty if no item matches.
				String situacao = "";
				for(int i = 0; i < cbSituacaoAjuste.getItemCount(); i++){
					if(((Valor)cbSituacaoAjuste.getItemAt(i)).getValor().toString().equals(String.valueOf(dadosExecucao.getSituacao()))){
						situacao = ((Valor)cbSituacaoAjuste.getItemAt(i)).getAlias();
					}
				}
				
				// Cell positions must stay in step with the indexes read elsewhere: 20 and 28 by
				// the duplicate checks, 25 and 34 by removerExecucao.
				r.setCellData(0,dadosExecucao.getDataEntrega());
				r.setCellData(1,situacao);
				r.setCellData(2,dadosExecucao.getRegime());
				r.setCellData(3,dadosExecucao.getImportacao());
				r.setCellData(4,dadosExecucao.getPactuado());
				r.setCellData(5,dadosExecucao.getObraParalisada());
				r.setCellData(6,dadosExecucao.getFormaRecebimento());
				r.setCellData(7,dadosExecucao.getDataRecebimento());
				r.setCellData(8,dadosExecucao.getTermoAssinado());
				r.setCellData(9,dadosExecucao.getVistoria());
				r.setCellData(10,dadosExecucao.getInexecucao());
				r.setCellData(11,dadosExecucao.getMotivo());
				r.setCellData(12,dadosExecucao.getMotivoAceito());
				r.setCellData(13,dadosExecucao.getMotivoInexecucao());
				r.setCellData(14,dadosExecucao.getAplicacaoSancoes());
				r.setCellData(15,dadosExecucao.getPrestacaoServicos());
				r.setCellData(16,dadosExecucao.getHouveTransferencia());
				r.setCellData(17,dadosExecucao.getNumeroFuncionariosCorresponde());
				r.setCellData(18,dadosExecucao.getExisteControle());
				r.setCellData(19,dadosExecucao.getHouveMedicao());
				r.setCellData(20,dadosExecucao.getNumeroMedicao());
				r.setCellData(21,dadosExecucao.getDataMedicao());
				r.setCellData(22,dadosExecucao.getPercentualMedicao());
				r.setCellData(23,dadosExecucao.getHouveSupressao());
				r.setCellData(24,dadosExecucao.getMotivoParalisacao());
				r.setCellData(25,dadosExecucao.getIdExecucao());
				r.setCellData(26,dadosExecucao.getNumero());
				r.setCellData(27,dadosExecucao.getNumeroMedicao());
				r.setCellData(28, dadosExecucao.getIdEmpenho());
				r.setCellData(29, dadosExecucao.getValorNota());
				r.setCellData(30, dadosExecucao.getCorpoTecnico());
				r.setCellData(31, dadosExecucao.getPreposto());
				r.setCellData(32, dadosExecucao.getFiscal());
				r.setCellData(33, dadosExecucao.getDataAberturaProcesso());
				r.setCellData(34, dadosExecucao.getIdExercicioEmpenho());
				
				
				// Responsibles are saved only after the execution row was updated and the table
				// refreshed.
				salvarResponsaveis();
				salvarResponsaveisMed();
								
				Util.mensagemInformacao("Execução salva com sucesso!");

				
		}}catch (Exception ex) {
			Util.mensagemErro("Erro ao salvar dados da execução");
			ex.printStackTrace();
		}
	}
	

	
	/**
	 * Deletes the selected execution and its responsibles. A row with id 0 was never stored, so it
	 * is only dropped from the table without touching the database.
	 */
	private void removerExecucao() {
		
		if(tblExecucoes.getSelectedRow() == -1){
			Util.mensagemAlerta("Selecione um item!");
			return;
		}
		
		EddyTableModel.Row r = mdlExecucoes.getRow(tblExecucoes.getSelectedRow());
		
		int id_execucao = Util.extrairInteiro(r.getCell(25).getData());
		int id_exerc = Util.extrairInteiro(r.getCell(34).getData());
		
		/*
		 * apaga os responsáveis vinculados antes da própria execução
		 */
		boolean has_worked = true;
		if(id_execucao != 0){		
			try {
				if(Util.confirmado("Deseja excluir a execução selecionada?")){	
					// Child rows of both responsible tables are deleted before the execution
					// itself so no responsible is left pointing at a missing execution.
					String sql = "DELETE FROM CONTABIL_EXECUCAO_RESP_MED WHERE ID_EXECUCAO = "+id_execucao+" AND ID_ORGAO = " + Util.quotarStr(id_orgao);
					Statement s = transacao.createStatement();
					s.executeUpdate(sql);
					
					sql = "DELETE FROM CONTABIL_EXECUCAO_RESP WHERE ID_EXECUCAO = "+id_execucao+" AND ID_ORGAO = " + Util.quotarStr(id_orgao);
					s = transacao.createStatement();
					s.executeUpdate(sql);
					
					// Unlike the two deletes above, this one also filters by the exercise read
					// from cell 34.
					sql = "DELETE FROM CONTABIL_CONTRATO_EXEC WHERE ID_EXECUCAO = "+id_execucao+" AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exerc ;
					s = transacao.createStatement();
					s.executeUpdate(sql);
					
				}else{
					has_worked = false;
				}
			} catch (Exception ex) {
				has_worked = false;
				Util.mensagemErro("Erro ao remover execução");
				ex.printStackTrace();
			}
		}
		// The table row is removed only when the user confirmed and every delete succeeded, or
		// when the row was never saved.
		if(has_worked){
			mdlExecucoes.removeRow(tblExecucoes.getSelectedRow());
		}
	}
	
	/**
	 * Checks the form in the order the fields appear and stops at the first problem with a
	 * message. Index meanings of the combos are fixed by position: for cbHouveInexecucao and
	 * cbHouveConferenciaMedicao, index 0 is the answer that requires extra data.
	 */
	private boolean isExecucaoValida(){		
		String empenho_execucao = Util.desmascarar(txtEmpenhoExecucao.getMask(), txtEmpenhoExecucao.getText()).trim();  
		
		// Fewer than 5 characters means there is no number before the four-character exercise that
		// alterarExecucao cuts off.
		if(empenho_execucao.equals("") || empenho_execucao.length() < 5){
			Util.mensagemAlerta("Empenho digitado inválido");
			return false;
		}
		
		if(cbSituacaoAjuste.getSelectedIndex() == -1){
			Util.mensagemAlerta("Selecione a situação do ajuste");
			return false;
		}
		
		if(Util.desmascarar(txtDataEntregaExecucao.getMask(), txtDataEntregaExecucao.getText()).trim().equals("")){
			Util.mensagemAlerta("Preencha a data de entrega");
			return false;
		}else{
			if(!Util.isDate(txtDataEntregaExecucao.getText().trim())){
				Util.mensagemAlerta("Data de entrega inválida");
				return false;
			}
		}
		
		// Index 1 of cbExecucaoDeAcordo and index 0 of cbObraParalisada are both rejected, the
		// same as no selection.
		if(cbExecucaoDeAcordo.getSelectedIndex() == -1 || cbExecucaoDeAcordo.getSelectedIndex() == 1
				|| cbObraParalisada.getSelectedIndex() == -1 || cbObraParalisada.getSelectedIndex() == 0){
			Util.mensagemAlerta("Preencha os dados do cronograma");
			return false;
		}
		
		if(!Util.desmascarar(txtDataRecebimento.getMask(), txtDataRecebimento.getText()).trim().equals("")){
			if(!Util.isDate(txtDataRecebimento.getText())){
				Util.mensagemAlerta("Data de recebimento inválida");
				return false;
			}
		}
		
		if(cbHouveInexecucao.getSelectedIndex() == -1){
			Util.mensagemAlerta("Informe se houve inexecução do contrato");
			return false;
		}
	
		if(cbHouveInexecucao.getSelectedIndex() == 0 && cbAplicacaoSansoes.getSelectedIndex() == -1){
			Util.mensagemAlerta("Informe se houve aplicação de sanções");
			return false;
		}
		
		
		// Inexecução indexes 0 and 1 both require a valid process opening date; only index 0 also
		// requires the sanções combo.
		if(cbHouveInexecucao.getSelectedIndex() == 0 || cbHouveInexecucao.getSelectedIndex() == 1){
			if(Util.desmascarar(txtDataAberturaProcesso.getMask(), txtDataAberturaProcesso.getText()).trim().equals("")){
				Util.mensagemAlerta("Informe a data de abertura do processo administrativo");
				return false;
			}else{
				if(!Util.isDate(txtDataAberturaProcesso.getText())){
					Util.mensagemAlerta("Data de abertura do processo inválida");
					return false;
				}
			}
			
		}
		
		if(cbHouveConferenciaMedicao.getSelectedIndex() == -1){
			Util.mensagemAlerta("Informe se houve conferência/medição");
			return false;
		}
	
		if(cbHouveConferenciaMedicao.getSelectedIndex() == 0){
			
			if(txtNumeroMedicao.getText().trim().equals("") 
					|| Util.desmascarar(txtDataConferencia.getMask(), txtDataConferencia.getText()).trim().equals("")  
					|| txtValorNotaFiscal.getText().trim().equals("")){
				Util.mensagemAlerta("Informe os dados da medição");
				return false;
			}
		}
		
		if(cbHouveConferenciaMedicao.getSelectedIndex() == 0 ){
			if(!Util.isDate(txtDataConferencia.getText())){
				Util.mensagemAlerta("Data da conferência/medição inválida");
				return false;
			}
		}
		
		// Here the whole unmasked text, exercise included, is compared with cell 28, and no row is
		// skipped.
		if(!empenho_execucao.equals("")){
			for(int i=0; i<mdlExecucoes.getRowCount(); i++){
				if(mdlExecucoes.getRow(i).getCell(20).getData() != null && mdlExecucoes.getRow(i).getCell(20).getData().toString().equals(txtNumeroMedicao.getText()) && 
					mdlExecucoes.getRow(i).getCell(28).getData() != null && mdlExecucoes.getRow(i).getCell(28).getData().toString().equals(empenho_execucao)){
					Util.mensagemAlerta("Já existe uma medição com este mesmo número vinculada ao mesmo empenho");
					return false;
				}
			}
		}
		
		return true;
	}
	
	


	/**
	 * Returns an empty string when the empenho has room for the note, otherwise the warning text.
	 * Only executions without contract or ata de registro count. The EOA row of the same empenho
	 * is added to its value, counting as zero when absent. Example: empenho 1000, EOA -200,
	 * executed 500, note 400 gives 900 > 800, so the overflow message is returned.
	 */
	private String verificaSaldoEmpenho(Integer id_execucao) {		
		String mensagem = "";
		String sql = "SELECT E.VALOR + COALESCE(A.VALOR, 0) AS VALOR_EMPENHO, SUM(X.VALOR_DOCUMENTO) AS TOTAL_EXECUTADO \n" +
					 "FROM CONTABIL_EMPENHO E \n" +
					 "    INNER JOIN CONTABIL_CONTRATO_EXEC X ON X.ID_EMPENHO = E.ID_EMPENHO \n" +
					 "        AND X.ID_ORGAO = E.ID_ORGAO \n" +
					 "        AND (X.ID_CONTRATO IS NULL OR X.ID_CONTRATO = '') \n" +
					 "        AND (X.ID_ATAREGISTRO IS NULL OR X.ID_ATAREGISTRO = '') \n" +
					 "    LEFT JOIN CONTABIL_EMPENHO A ON A.ID_EMPENHO = E.ID_EMPENHO \n" +
					 "        AND A.ID_EXERCICIO = E.ID_EXERCICIO \n" +
					 "        AND A.ID_ORGAO = E.ID_ORGAO \n" +
					 "        AND A.TIPO_DESPESA = 'EOA' \n" +
					 "WHERE E.ID_EMPENHO = "+dadosExecucao.getIdEmpenho() +"\n" +
					 "    AND E.ID_EXERCICIO = " + dadosExecucao.getIdExercicioEmpenho() + "\n" +
					 "    AND E.ID_ORGAO = "+Util.quotarStr(id_orgao) +"\n" +
					 (id_execucao != null ? "    AND ID_EXECUCAO != "+id_execucao +"\n" : "") +
					 "    AND E.TIPO_DESPESA = 'EMO' \n" +
					 "GROUP BY 1";
		EddyDataSource.Query qry = acesso.newQuery(sql);

		if(qry.next()){
			double total_executado = qry.getDouble("TOTAL_EXECUTADO");
			double valor_empenho = qry.getDouble("VALOR_EMPENHO");
			if(valor_empenho < total_executado ){
				mensagem = "O total executado é maior do que o valor do empenho.\n" +
						  "Valor do empenho: R$ "+Util.parseSqlToBrFloat(valor_empenho)+"\n" +
						  "Total executado: R$" + Util.parseSqlToBrFloat(total_executado);
			}else if(total_executado + dadosExecucao.getValorNota() > valor_empenho){
				mensagem = "A execução irá ultrapassar o total já executado do empenho.\n" +
						   "Valor do empenho: R$ "+Util.parseSqlToBrFloat(valor_empenho)+"\n" +
						   "Total executado até o momento: R$"+Util.parseSqlToBrFloat(total_executado)+"\n"+
						   "Soma: R$"+Util.parseSqlToBrFloat(total_executado + dadosExecucao.getValorNota());
			}
		}else{
			double valor_empenho = comum.Funcao.getVlEmpenho(acesso, dadosExecucao.getIdEmpenho(), id_orgao, id_exercicio, null);
			if(dadosExecucao.getValorNota() > valor_empenho){
				mensagem = "Valor da nota fiscal é maior do que o valor do empenho.\n" +
						  "Valor do empenho: R$ "+Util.parseSqlToBrFloat(valor_empenho);
			}
		}
		
		return mensagem;
	}
	
}
